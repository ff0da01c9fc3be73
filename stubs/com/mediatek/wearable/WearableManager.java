// Stand-in for the MediaTek wearable SDK (com.mediatek.wearable, not served): keeps the remote
// watch, opens a GATT link to it and reports the link states to the registered listeners.
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WearableManager {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_CONNECT_LOST = 4;
    public static final int STATE_CONNECT_FAIL = 5;
    public static final int STATE_DISCONNECTING = 6;

    private static final WearableManager INSTANCE = new WearableManager();
    private final List<WearableListener> listeners = new CopyOnWriteArrayList<>();
    private final HashSet<Controller> controllers = new HashSet<>();
    private final List<String> sentCommands = new ArrayList<>();
    private Context context;
    private BluetoothDevice remoteDevice;
    private BluetoothGatt gatt;
    private int connectState = STATE_NONE;
    private int workingMode;

    public static WearableManager getInstance() {
        return INSTANCE;
    }

    /** Returns false when the manager was already initialised. */
    public boolean init(boolean autoReconnect, Context context, String deviceName, int configResId) {
        if (this.context != null) {
            return false;
        }
        this.context = context.getApplicationContext();
        return true;
    }

    public void registerWearableListener(WearableListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int getWorkingMode() {
        return workingMode;
    }

    /** Switches between the two working modes (0 and 1) and tells the listeners. */
    public void switchMode() {
        workingMode = workingMode == 0 ? 1 : 0;
        for (WearableListener listener : listeners) {
            listener.onModeSwitch(workingMode);
        }
    }

    public synchronized void addController(Controller controller) {
        controllers.add(controller);
    }

    public synchronized void removeController(Controller controller) {
        controllers.remove(controller);
    }

    public synchronized HashSet<Controller> getControllers() {
        return new HashSet<>(controllers);
    }

    /** A controller's command for the watch; the link must be connected. */
    synchronized void sendCommand(Controller controller, String cmd, byte[] data) {
        if (connectState != STATE_CONNECTED) {
            throw new IllegalStateException("MTK link not connected");
        }
        sentCommands.add(controller.getTag() + " " + cmd);
    }

    public void setRemoteDevice(BluetoothDevice device) {
        remoteDevice = device;
        for (WearableListener listener : listeners) {
            listener.onDeviceChange(device);
        }
    }

    public BluetoothDevice getRemoteDevice() {
        return remoteDevice;
    }

    public int getConnectState() {
        return connectState;
    }

    public void connect() {
        if (context == null || remoteDevice == null || gatt != null) {
            return;
        }
        setState(STATE_CONNECTING);
        gatt = remoteDevice.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    setState(STATE_CONNECTED);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    setState(connectState == STATE_CONNECTED ? STATE_CONNECT_LOST : STATE_CONNECT_FAIL);
                    closeGatt();
                }
            }
        });
    }

    public void disconnect() {
        if (gatt == null) {
            return;
        }
        setState(STATE_DISCONNECTING);
        gatt.disconnect();
        closeGatt();
        setState(STATE_NONE);
    }

    private void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    private void setState(int state) {
        int old = connectState;
        connectState = state;
        for (WearableListener listener : listeners) {
            listener.onConnectChange(old, state);
        }
        for (Controller controller : getControllers()) {
            controller.onConnectionStateChange(state);
        }
    }
}
