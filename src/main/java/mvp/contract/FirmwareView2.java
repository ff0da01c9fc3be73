package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

import java.util.List;

/**
 * The watch-face order list: the user's orders, or the end of a load that brought none.
 */
public interface FirmwareView2 extends BaseView {

    void showOrderList(List orders);

    void onLoadComplete();
}
