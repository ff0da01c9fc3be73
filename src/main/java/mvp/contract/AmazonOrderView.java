/*
 * Order check callbacks: the order that was found, or an error with no details.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.http.bean.AmzOrderBean;

public interface AmazonOrderView extends BaseView {

    void onOrderFound(AmzOrderBean amzOrder);

    void showOrderError();
}
