package mvp.contract;

import com.cylalia.lib_core.http.bean.AmzOrderBean;

public interface AmazonOrderView {

    void onOrderFound(AmzOrderBean amzOrder);

    void showOrderError();
}
