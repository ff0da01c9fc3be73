/*
 * Declares a single call that shows Bluetooth settings, on top of BasePresenter2.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;

public interface BluetoothControlView extends BasePresenter2 {
    void showBluetoothSettings();
}
