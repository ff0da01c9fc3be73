package app.bluetooth;

import com.crrepa.ble.conn.CRPBleConnection;
import com.crrepa.ble.conn.CRPBleDevice;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.common.BluetoothAudioConnector;

/**
 * The CRP link of type 8 watches: the device and connection WatchBleManager.connectDevice made.
 */
public class DeviceConnection {
    private CRPBleDevice bleDevice;
    private CRPBleConnection connection;

    public void bind(CRPBleDevice bleDevice, CRPBleConnection connection) {
        this.bleDevice = bleDevice;
        this.connection = connection;
    }

    public CRPBleDevice getBleDevice() {
        return bleDevice;
    }

    public CRPBleConnection getConnection() {
        return connection;
    }

    public CRPBleConnection getBleConnection() {
        return connection;
    }

    /** Opens the watch's classic audio link beside the BLE link. */
    public void connectAudioBle() {
        if (bleDevice != null) {
            BluetoothAudioConnector.getInstance().startConnection(MyApp.getInstance(), bleDevice.getBluetoothDevice());
        }
    }
}
