// Stand-in for wandersnail's classic-Bluetooth library (cn.wandersnail:classic-bluetooth, not
// served): the SPP link manager, with the members the program calls - unpairing a device by its
// address and releasing the manager.
package cn.wandersnail.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

public class BTManager {
    private static BTManager instance;

    private BTManager() {
    }

    public static synchronized BTManager getInstance() {
        if (instance == null) {
            instance = new BTManager();
        }
        return instance;
    }

    /**
     * Removes the pairing with the device at this address. BluetoothDevice.removeBond is hidden
     * API, so it is reached by reflection; without an adapter or with an invalid address nothing
     * happens.
     */
    public void removeBond(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        try {
            Method removeBond = device.getClass().getMethod("removeBond");
            removeBond.invoke(device);
        } catch (Exception ignored) {
            // The platform refused or lacks the hidden method: the pairing stays.
        }
    }

    /**
     * Releases the manager; the next getInstance starts a fresh one.
     */
    public void destroy() {
        synchronized (BTManager.class) {
            instance = null;
        }
    }
}
