// Stand-in for the CRP BLE SDK (com.crrepa, not served): one watch, connected over a plain GATT link.
package com.crrepa.ble.conn;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public class CRPBleDevice {
    private final Context context;
    private final BluetoothDevice device;
    private CRPBleConnection connection;

    public CRPBleDevice(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public CRPBleConnection connect() {
        if (connection == null) {
            connection = new CRPBleConnection(context, device);
        }
        connection.open();
        return connection;
    }

    public void disconnect() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }
}
