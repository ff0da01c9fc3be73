package mvp.contract;

public interface TrainingView {
}
