/*
 * Receives scan results, split into known and unknown-type devices, plus already-scanning, failure
 * (with a string error code) and no-support signals.
 */
package com.weldevo.zd.ble.callback;

import com.weldevo.zd.ble.blebean.BluetoothLeDevice;

public interface LookFitScanCallback {
    void onScanDevice(BluetoothLeDevice device);

    void onUnknownTypeScanDevice(BluetoothLeDevice device);

    void onAlreadyScan();

    void onScanFail(String errorCode);

    void onScanNoSupport();
}
