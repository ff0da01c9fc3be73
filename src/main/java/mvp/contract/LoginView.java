package mvp.contract;

public interface LoginView {
}
