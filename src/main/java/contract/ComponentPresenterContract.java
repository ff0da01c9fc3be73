/*
 * Declares nothing itself and inherits all of its members from DeviceControlView.
 */
package contract;

import mvp.contract.DeviceControlView;

public interface ComponentPresenterContract extends DeviceControlView {
}
