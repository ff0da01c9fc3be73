// Stand-in for the MediaTek wearable SDK (com.mediatek.wearable, not served): keeps the remote
// watch, opens a GATT link to it and reports the link states to the registered listeners. The
// controllers' commands go to the watch as text on a command characteristic (the SDK's own
// channel is not known: its service and characteristics are this stand-in's choice), each as
// "tag receiver type length data"; what the watch sends back in the same form goes to the
// controller of that tag (onReceive, the whole text).
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class WearableManager {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_CONNECT_LOST = 4;
    public static final int STATE_CONNECT_FAIL = 5;
    public static final int STATE_DISCONNECTING = 6;
    public static final UUID COMMAND_SERVICE = UUID.fromString("00002502-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND_WRITE = UUID.fromString("00002512-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND_NOTIFY = UUID.fromString("00002513-0000-1000-8000-00805f9b34fb");

    private static final WearableManager INSTANCE = new WearableManager();
    private final List<WearableListener> listeners = new CopyOnWriteArrayList<>();
    private final HashSet<Controller> controllers = new HashSet<>();
    private final List<String> sentCommands = new ArrayList<>();
    private Context context;
    private BluetoothDevice remoteDevice;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic commandChar;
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
        if (commandChar != null) {
            byte[] head = (controller.getTag() + " " + cmd + " " + controller.getCmdType() + " " + data.length + " ")
                    .getBytes(StandardCharsets.UTF_8);
            byte[] frame = new byte[head.length + data.length];
            System.arraycopy(head, 0, frame, 0, head.length);
            System.arraycopy(data, 0, frame, head.length, data.length);
            gatt.writeCharacteristic(commandChar, frame, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /** A command from the watch: to the controller whose tag comes first. */
    private void receive(byte[] frame) {
        String tag = new String(frame, StandardCharsets.UTF_8).split(" ")[0];
        for (Controller controller : getControllers()) {
            if (controller.getTag().equals(tag)) {
                controller.onReceive(frame);
            }
        }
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
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    setState(connectState == STATE_CONNECTED ? STATE_CONNECT_LOST : STATE_CONNECT_FAIL);
                    closeGatt();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                BluetoothGattService service = g.getService(COMMAND_SERVICE);
                if (service != null) {
                    commandChar = service.getCharacteristic(COMMAND_WRITE);
                    g.setCharacteristicNotification(service.getCharacteristic(COMMAND_NOTIFY), true);
                }
                // connected once the command channel is found: the controllers' commands go out from here
                setState(STATE_CONNECTED);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
                if (COMMAND_NOTIFY.equals(characteristic.getUuid())) {
                    receive(value);
                }
            }
        });
    }

    public void disconnect() {
        BluetoothGatt closing = gatt;
        if (closing == null) {
            return;
        }
        // let go first: a listener told of the lost link may disconnect again
        gatt = null;
        commandChar = null;
        setState(STATE_DISCONNECTING);
        closing.disconnect();
        closing.close();
        setState(STATE_NONE);
    }

    private void closeGatt() {
        commandChar = null;
        if (gatt != null) {
            BluetoothGatt closing = gatt;
            gatt = null;
            closing.close();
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
