package ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Receives the traffic of the OTA characteristics of type 10 sub type 2 watches while an update
 * runs: notifications from the watch and completed writes to it.
 */
public interface OtaListener {
    void onNotify(BluetoothGattCharacteristic characteristic);

    void onWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
}
