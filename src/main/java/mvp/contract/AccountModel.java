/*
 * Amazon e-mail code calls: one requests a code for an e-mail using merchant, shop, customer and
 * MAC values, the other checks the code.
 */
package mvp.contract;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface AccountModel {

    Flowable<BaseEntity> requestAmazonEmailCode(String token, long merchantId, long shopId, long customerId, String macAddress, String email);

    Flowable<BaseEntity> verifyAmazonEmailCode(String token, String email, String code);
}
