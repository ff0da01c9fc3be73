// Stand-in for the CRP BLE SDK (com.crrepa, not served): the GATT link to one watch, reporting the
// BluetoothProfile connection states to its listener.
package com.crrepa.ble.conn;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.crrepa.ble.conn.bean.CRPMessageInfo;
import com.crrepa.ble.conn.listener.CRPBleConnectionStateListener;

import java.util.ArrayList;
import java.util.List;

public class CRPBleConnection {
    private final Context context;
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private CRPBleConnectionStateListener listener;
    private final List<CRPMessageInfo> sentMessages = new ArrayList<>();
    private final List<String> sentCommands = new ArrayList<>();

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

    /** Hands a message to the watch; false when the link is closed. */
    public boolean sendMessage(CRPMessageInfo info) {
        if (gatt == null) {
            return false;
        }
        sentMessages.add(info);
        return true;
    }

    /** Opens the watch's camera-remote screen; false when the link is closed. */
    public boolean enterCameraView() {
        return sendCommand("camera");
    }

    /** Makes the watch ring and vibrate; false when the link is closed. */
    public boolean findDevice() {
        return sendCommand("find");
    }

    /** Turns raise-to-wake on or off; false when the link is closed. */
    public boolean setRaiseToWake(boolean enabled) {
        return sendCommand("raise:" + enabled);
    }

    /** The distance unit: 0 metric, 1 imperial; false when the link is closed. */
    public boolean sendMetricSystem(int system) {
        return sendCommand("metric:" + system);
    }

    /** The temperature unit: 0 Celsius, 1 Fahrenheit; false when the link is closed. */
    public boolean sendTempUnit(int unit) {
        return sendCommand("temp:" + unit);
    }

    /** Today's weather: condition code and temperatures; false when the link is closed. */
    public boolean sendTodayWeather(int condition, String temp, String low, String high) {
        return sendCommand("weather:" + condition + "," + temp + "," + low + "," + high);
    }

    private boolean sendCommand(String command) {
        if (gatt == null) {
            return false;
        }
        sentCommands.add(command);
        return true;
    }

    public List<String> getSentCommands() {
        return new ArrayList<>(sentCommands);
    }

    public List<CRPMessageInfo> getSentMessages() {
        return new ArrayList<>(sentMessages);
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
