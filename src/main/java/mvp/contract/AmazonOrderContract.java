/*
 * Presenter side of the Amazon order check, which needs only the order id.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;

public interface AmazonOrderContract extends BasePresenter2 {

    void requestAmazonOrder(String orderId);
}
