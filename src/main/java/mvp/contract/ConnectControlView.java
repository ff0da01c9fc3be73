package mvp.contract;

import mvp.base.BasePresenter2;

/**
 * Adds a single call on top of BasePresenter2.
 */
public interface ConnectControlView extends BasePresenter2 {
    void showConnectControl();
}
