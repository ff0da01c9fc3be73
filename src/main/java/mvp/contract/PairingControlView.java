/*
 * Declares showing and hiding a pairing progress indicator, on top of BasePresenter2.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;

public interface PairingControlView extends BasePresenter2 {
    void showPairingLoading();

    void hidePairingLoading();
}
