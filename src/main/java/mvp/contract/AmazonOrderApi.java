package mvp.contract;

import com.cylalia.lib_core.base.BaseView;
import io.reactivex.Flowable;

public interface AmazonOrderApi {

    Flowable verifyAmazonOrder(String authToken, long merchantId, long shopId, String orderId);
}
