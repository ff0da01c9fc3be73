package mvp.contract;

public interface RedeemCodeMvpPresenter {

    void redeemCode(String number);
}
