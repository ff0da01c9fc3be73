package callback;

import bluetooth.ScanDevice;

/**
 * Results of WatchBleManager.startScan and startScanByName. Every method does nothing by default,
 * so a caller overrides only what it needs; a screen can take the results itself.
 */
public interface ScanCallback {
    default void onScanStarted() {
    }

    default void onScanAlreadyStarted() {
    }

    /** A watch whose advertisement was recognised, with the watch type it belongs to. */
    default void onDeviceFound(ScanDevice scanDevice) {
    }

    default void onDeviceScanned(ScanDevice scanDevice) {
    }

    /** The device whose address startScanByName asked for. */
    default void onTargetFound(ScanDevice scanDevice) {
    }

    default void onScanFinished() {
    }

    default void onScanError() {
    }
}
