// Stand-in for the CRP BLE SDK (com.crrepa, not served): events of a firmware upgrade.
package com.crrepa.ble.conn.listener;

public interface CRPBleFirmwareUpgradeListener {
    void onFirmwareDownloadStarting();

    void onFirmwareDownloadComplete();

    void onUpgradeProgressStarting(boolean isContinue);

    void onUpgradeProgressChanged(int progress, float speed);

    void onUpgradeCompleted();

    void onUpgradeAborted();

    void onError(int errorCode, String message);
}
