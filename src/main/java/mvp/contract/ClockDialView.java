package mvp.contract;

public interface ClockDialView {
}
