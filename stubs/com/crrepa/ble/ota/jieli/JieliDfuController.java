// Stand-in for the CRP BLE SDK (com.crrepa, not served): firmware upgrade of Jieli-based CRP
// watches. The SDK first downloads the firmware from the vendor's server, a host that is not
// here: the download is reported as started and then as failed.
package com.crrepa.ble.ota.jieli;

import com.crrepa.ble.conn.listener.CRPBleFirmwareUpgradeListener;

public class JieliDfuController {
    public static final int ERROR_DOWNLOAD = 1;
    private CRPBleFirmwareUpgradeListener listener;

    public void setUpgradeListener(CRPBleFirmwareUpgradeListener listener) {
        this.listener = listener;
    }

    public void start(String address) {
        if (listener == null) {
            return;
        }
        listener.onFirmwareDownloadStarting();
        listener.onError(ERROR_DOWNLOAD, "firmware server not reachable for " + address);
    }

    /** Upgrades the watch the CRP link is connected to. */
    public void start() {
        if (listener == null) {
            return;
        }
        listener.onFirmwareDownloadStarting();
        listener.onError(ERROR_DOWNLOAD, "firmware server not reachable");
    }
}
