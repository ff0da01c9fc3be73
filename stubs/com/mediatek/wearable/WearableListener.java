// Stand-in for the MediaTek wearable SDK (com.mediatek.wearable, not served): listener of the link
// to an MTK watch. Connect states: 2 connecting, 3 connected, 4 lost, 5 failed, 6 disconnecting.
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

public interface WearableListener {
    void onDeviceChange(BluetoothDevice device);

    void onDeviceScan(BluetoothDevice device);

    void onConnectChange(int oldState, int newState);

    void onModeSwitch(int mode);
}
