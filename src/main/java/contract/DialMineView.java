/*
 * Declares no methods and adds nothing to DeviceControlView.
 */
package contract;

import mvp.contract.DeviceControlView;

public interface DialMineView extends DeviceControlView {
}
