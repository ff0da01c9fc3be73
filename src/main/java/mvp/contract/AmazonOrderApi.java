/*
 * Looks up one Amazon order by id for a merchant and shop, emitting an AmzOrderBean inside a
 * BaseEntity.
 */
package mvp.contract;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.AmzOrderBean;
import io.reactivex.Flowable;

public interface AmazonOrderApi {

    Flowable<BaseEntity<AmzOrderBean>> verifyAmazonOrder(String authToken, long merchantId, long shopId, String orderId);
}
