/*
 * Posts redeem codes with a token; the server's reply arrives as an untyped BaseEntity.
 */
package contract;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface RedeemCodeModel {

    Flowable<BaseEntity> postRedeemCode(String token, int key, int type, String number, String codes);
}
