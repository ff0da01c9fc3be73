package mvp.contract;

public interface ConnectView {
}
