// Stand-in for the CRP BLE SDK (com.crrepa, not served): the GATT link to one watch, reporting the
// BluetoothProfile connection states to its listener.
package com.crrepa.ble.conn;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.crrepa.ble.conn.listener.CRPBleConnectionStateListener;

public class CRPBleConnection {
    private final Context context;
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private CRPBleConnectionStateListener listener;

    CRPBleConnection(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    void open() {
        if (gatt != null) {
            return;
        }
        notifyState(BluetoothProfile.STATE_CONNECTING);
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                notifyState(newState);
            }
        });
    }

    public void setConnectionStateListener(CRPBleConnectionStateListener listener) {
        this.listener = listener;
    }

    public void close() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
            notifyState(BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onConnectionStateChange(state);
        }
    }
}
