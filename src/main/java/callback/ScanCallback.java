package callback;

import bluetooth.ScanDevice;

/**
 * Results of WatchBleManager.startScan and startScanByName. Every method does nothing here, so a
 * caller overrides only what it needs.
 */
public abstract class ScanCallback {
    public void onScanStarted() {
    }

    public void onScanAlreadyStarted() {
    }

    /** A watch whose advertisement was recognised, with the watch type it belongs to. */
    public void onDeviceFound(ScanDevice scanDevice) {
    }

    public void onDeviceScanned(ScanDevice scanDevice) {
    }

    /** The device whose address startScanByName asked for. */
    public void onTargetFound(ScanDevice scanDevice) {
    }

    public void onScanFinished() {
    }

    public void onScanError() {
    }
}
