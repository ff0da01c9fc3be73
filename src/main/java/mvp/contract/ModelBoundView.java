package mvp.contract;

public interface ModelBoundView {
}
