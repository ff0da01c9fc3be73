/*
 * Declares callbacks for each stage of a Bluetooth device's link: connecting, connected, services
 * discovered, ready, disconnecting, disconnected and connect failure. It also covers scan hits,
 * unsupported devices, and three write notifications that carry raw bytes, an address and key, or
 * a packet.
 */
package com.weldevo.zd.ble.callback;

import android.bluetooth.BluetoothDevice;

import bluetooth.BluetoothPacket;

public interface LookFitManagerListener {

    void onConnecting(BluetoothDevice device);

    void onConnectSuccess(BluetoothDevice device);

    void onServicesDiscovered(BluetoothDevice device);

    void onDeviceReady(BluetoothDevice device);

    void onDataWrite(byte[] data);

    void onTJDDataWrite(String address, String key);

    void onFRKDataWrite(BluetoothPacket pushMessage);

    void onDisConnecting(BluetoothDevice device);

    void onDisConnect(BluetoothDevice device);

    void onConnectFail(BluetoothDevice device);

    void onScanDevice(BluetoothDevice device);

    void onDeviceNoSupport(BluetoothDevice device);
}
