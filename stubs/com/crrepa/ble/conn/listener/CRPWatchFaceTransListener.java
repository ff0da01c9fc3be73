// Stand-in for the CRP BLE SDK (com.crrepa, not served): the progress of a watch face file sent to the watch.
package com.crrepa.ble.conn.listener;

public interface CRPWatchFaceTransListener {
    void onInstallStateChange(boolean isInstalled);

    void onTransProgressStarting();

    void onTransProgressChanged(int progress);

    void onTransCompleted();

    void onError(int code);
}
