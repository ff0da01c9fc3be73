package mvp.contract;

import mvp.base.BasePresenter2;

/**
 * Adds one call on top of BasePresenter2.
 */
public interface BluetoothControlView extends BasePresenter2 {
    void showBluetoothSettings();
}
