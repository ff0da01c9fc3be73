package com.cylalia.watch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.tool.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.bluetooth.WatchBleManager;

/**
 * Tests' type 9 watch: the app's DataService started, a user signed in and online (so the server
 * binds the watch), and the watch stand-in connected to WatchBleManager and bound.
 */
public final class AtkWatch {
    public final WatchPeer peer;
    public final ServiceController<DataService> service;
    private final StoreServer store;

    private AtkWatch(WatchPeer peer, ServiceController<DataService> service, StoreServer store) {
        this.peer = peer;
        this.service = service;
        this.store = store;
    }

    public static AtkWatch connect(String email, String address) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WatchBleManager manager = WatchBleManager.getInstance();
        manager.initialize();
        manager.setWatchType(9);
        // a link an earlier test left open goes first
        manager.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        StoreServer store = new StoreServer(false);
        StoreServer.online();
        ServiceController<DataService> service = Robolectric.buildService(DataService.class).create();
        // (the BLE manager, one per process, may restore an earlier test's user on the service's start)
        store.signIn(email);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        manager.connectDevice(device);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt link = shadowOf(gatt);
        WatchPeer peer = new WatchPeer(gatt, link.getGattCallback(), 9);
        link.setGattCallback(peer);
        link.addDiscoverableService(peer.getService());
        link.allowCharacteristicNotification(peer.getNotifyCharacteristic());
        link.notifyConnection(device.getAddress());
        await(() -> manager.isDeviceReady() && manager.getConnectionState() == BluetoothGatt.STATE_CONNECTED
                && (Boolean) SPUtils.get(app, "bind_device", false));
        return new AtkWatch(peer, service, store);
    }

    /** The service and server stop, and the watch is disconnected and unbound. */
    public void forget() {
        service.destroy();
        store.stop();
        WatchBleManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        WatchBleManager.getInstance().unbind();
    }

    /**
     * Runs the main looper until the condition holds, for 30 s at most, its clock in step with the
     * sending threads' (the app's 5-minute transfer timers stay far off).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The payloads of the ATK packets the watch received with the given command and key. */
    public List<byte[]> packets(int command, int key) {
        return peer.getReceived().stream().filter(p -> ((p[4] & 0xFF) | (p[5] & 0xFF) << 8) == command
                && ((p[6] & 0xFF) | (p[7] & 0xFF) << 8) == key)
                .map(p -> Arrays.copyOfRange(p, 12, p.length)).collect(Collectors.toList());
    }
}
