/*
 * Declares no methods of its own and adds nothing to DeviceControlView.
 */
package contract;

import mvp.contract.DeviceControlView;

public interface DataContract extends DeviceControlView {
}
