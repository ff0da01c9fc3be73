// Stand-in for the CRP BLE SDK (com.crrepa, not served): the client that hands out devices by address.
package com.crrepa.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.crrepa.ble.conn.CRPBleDevice;

public class CRPBleClient {
    private final Context context;

    private CRPBleClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CRPBleClient create(Context context) {
        return new CRPBleClient(context);
    }

    public CRPBleDevice getBleDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return new CRPBleDevice(context, adapter.getRemoteDevice(address));
    }
}
