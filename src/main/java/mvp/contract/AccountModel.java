package mvp.contract;

import io.reactivex.Flowable;

public interface AccountModel {

    Flowable requestAmazonEmailCode(String token, long merchantId, long shopId, long customerId, String macAddress, String email);

    Flowable verifyAmazonEmailCode(String token, String email, String code);
}
