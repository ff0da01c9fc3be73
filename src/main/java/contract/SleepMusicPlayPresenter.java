/*
 * Adds no methods of its own to DeviceControlView, which it extends.
 */
package contract;

import mvp.contract.DeviceControlView;

public interface SleepMusicPlayPresenter extends DeviceControlView {
}
