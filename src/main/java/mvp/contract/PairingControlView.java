package mvp.contract;

import mvp.base.BasePresenter2;

/**
 * Extends BasePresenter2 with a show/hide loading pair.
 */
public interface PairingControlView extends BasePresenter2 {
    void showPairingLoading();

    void hidePairingLoading();
}
