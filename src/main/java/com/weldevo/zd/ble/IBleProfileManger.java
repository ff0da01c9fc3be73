package com.weldevo.zd.ble;

import android.bluetooth.BluetoothDevice;

import com.weldevo.zd.ble.callback.LookFitManagerListener;
import com.weldevo.zd.ble.callback.LookFitScanCallback;

/** What BleProfileManager offers its callers: the link to one watch of the types it tells apart. */
public interface IBleProfileManger {
    void init();

    void registerListener(LookFitManagerListener callback);

    void unregisterListener(LookFitManagerListener callback);

    BleSend getSendCommand();

    int getConnectState();

    void setDeviceType(int type);

    int getDeviceType();

    BluetoothDevice getConnectDevice();

    void clearSendData();

    int getMtuSize();

    void startScanDevice(LookFitScanCallback callback);

    void stopScanDevice();

    void connectDevice(BluetoothDevice device);

    void disconnectDevice();

    void sendDataToDevice(byte[] command);
}
