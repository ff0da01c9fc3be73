package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;

/**
 * The watch-face order list's request (DialOrderListActivity).
 */
public interface FirmwarePresenterContract extends BasePresenter2 {

    void loadOrders();
}
