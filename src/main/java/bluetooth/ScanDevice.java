package bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * One advertising watch found by WatchBleManager's scan: the device, its signal strength, the
 * watch type its advertisement was recognised as, and the name it advertised.
 */
public class ScanDevice {
    private final BluetoothDevice device;
    private final int rssi;
    private final int deviceType;
    private final String name;
    /**
     * The chip platform read from the advertisement (CRP McuPlatform for type 8, 1 or 2 for the
     * type 10 families); it is also the watch sub type the link is opened with.
     */
    private int platform;

    public ScanDevice(BluetoothDevice device, int rssi, int deviceType, String name) {
        this.device = device;
        this.rssi = rssi;
        this.deviceType = deviceType;
        this.name = name;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getName() {
        return name;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getSubType() {
        return platform;
    }
}
