package callback;

import android.bluetooth.BluetoothDevice;

import bluetooth.BluetoothPacket;

/**
 * Listener of the watch link that WatchBleManager.addListener registers: connection changes, raw
 * notification bytes of the L1 link, ATK packets, Alexa packets and the '#'-terminated text
 * messages of type 6 watches.
 */
public interface BleCallback {
    void onConnecting(BluetoothDevice device);

    void onConnectSuccess(BluetoothDevice device);

    void onDeviceReady(BluetoothDevice device);

    void onDeviceDisconnecting(BluetoothDevice device);

    void onDeviceDisconnected(BluetoothDevice device);

    /** An ATK packet that arrived from the watch. */
    void onDeviceStatus(BluetoothPacket packet);

    /** A packet that arrived on the Alexa characteristic. */
    void onDeviceStatusUpdate(BluetoothPacket packet);

    /** A complete L1 frame (header and payload) that arrived from the watch. */
    void onDataReceived(byte[] data);

    /** A type 6 text message: the five-token head and the command that follows it. */
    void onNotifyText(String service, String text);
}
