package contract;

import io.reactivex.Flowable;

public interface RedeemCodeModel {

    Flowable postRedeemCode(String token, int key, int type, String number, String codes);
}
