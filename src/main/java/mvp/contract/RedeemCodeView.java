package mvp.contract;

public interface RedeemCodeView {

    void showError(String arg0);

    void showRedeemResult(int arg0);

    void showRedeemSuccess(int memberType);

    void showToast2(String message);
}
