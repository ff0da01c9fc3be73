/*
 * Declares a single call that shows the connection control, on top of BasePresenter2.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;

public interface ConnectControlView extends BasePresenter2 {
    void showConnectControl();
}
