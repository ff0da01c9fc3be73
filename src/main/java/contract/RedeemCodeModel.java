package contract;

import io.reactivex.Flowable;

public interface RedeemCodeModel {

    Flowable getRedeemCodeResult2(String token, int key, int type, String number, String codes);

    Flowable postRedeemCode(String arg0, int arg1, int arg2, String arg3, String arg4);
}
