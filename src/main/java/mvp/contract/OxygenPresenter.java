package mvp.contract;

public interface OxygenPresenter {
}
