package com.weldevo.zd.ble.blebean;

import android.bluetooth.BluetoothDevice;

/** A device found by a scan, with its signal strength, the watch type it was told by and its name. */
public class BluetoothLeDevice {
    private final BluetoothDevice device;
    private final int rssi;
    private final int deviceType;
    private final String name;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, int deviceType, String name) {
        this.device = device;
        this.rssi = rssi;
        this.deviceType = deviceType;
        this.name = name;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
