package mvp.base;

/**
 * Marks a model interface whose results come back as Flowable streams (the repositories), not
 * pushed to a screen.
 */
public interface RxBaseView {
}
