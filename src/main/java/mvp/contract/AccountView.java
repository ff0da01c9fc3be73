package mvp.contract;

public interface AccountView {

    void onBindSuccess();

    void onEmailUpdated();

    void onFailure();

    void onNetworkError();
}
