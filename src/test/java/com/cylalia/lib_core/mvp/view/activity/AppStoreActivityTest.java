package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.watch.WatchPeer;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import app.bluetooth.WatchBleManager;
import app.bluetooth.WatchCommandSender2;
import bluetooth.BluetoothPacket;

@RunWith(RobolectricTestRunner.class)
public class AppStoreActivityTest {

    /**
     * Tapping "Install" on a built-in app sends the install command to the watch, and the row
     * turns to "Uninstall" when the watch answers that it installed it.
     */
    @Test
    public void installingAnAppOnTheWatchShowsItInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        WatchPeer watch = connectWatch(app, 1, "C0:FF:EE:00:00:03");
        Intent intent = new Intent(app, AppStoreActivity.class).putExtra("data", new int[]{3, 5});
        AppStoreActivity screen = Robolectric.buildActivity(AppStoreActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // the screen first asks the watch which apps it holds: none
        awaitTrue(() -> "000000000000000000".equals(SPUtils.get(app, "appstroe", "app_install_state", "")));

        optionOf(list, 0).performClick();
        awaitTrue(() -> watch.isAppInstalled(3) && app.getString(R.string.app_uninstall).equals(optionOf(list, 0).getText().toString()));

        assertTrue(watch.isAppInstalled(3));
        assertEquals(app.getString(R.string.app_uninstall), optionOf(list, 0).getText().toString());
        assertEquals(app.getString(R.string.app_install), optionOf(list, 1).getText().toString());
        assertEquals('1', ((String) SPUtils.get(app, "appstroe", "app_install_state", "")).charAt(3));
    }

    /** An ATK watch (types 9, 10) answers the state query in a packet; the list shows it. */
    @Test
    public void anAtkWatchsStateAnswerShowsItsInstalledApps() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(DataService.class).create();
        WatchBleManager.getInstance().setWatchType(9);
        Intent intent = new Intent(app, AppStoreActivity.class).putExtra("data", new int[]{3, 5});
        AppStoreActivity screen = Robolectric.buildActivity(AppStoreActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);

        service.get().onDeviceStatus(new BluetoothPacket((byte) 0x55, 0, WatchCommandSender2.APP_COMMAND,
                WatchCommandSender2.APP_STATE_QUERY, 0, new byte[]{0, 0, 0, 1, 0, 0}));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.app_uninstall), optionOf(list, 0).getText().toString());
        assertEquals(app.getString(R.string.app_install), optionOf(list, 1).getText().toString());
    }

    @After
    public void tearDown() {
        disconnectWatch();
    }

    private static TextView optionOf(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_opt);
    }

    private static void awaitTrue(BooleanSupplier condition) {
        long until = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    private static ServiceController<DataService> service;

    /** The manager is one per process: the next test connects its own watch. */
    static void disconnectWatch() {
        service.destroy();
        awaitDisconnected();
    }

    private static void awaitDisconnected() {
        if (WatchBleManager.getInstance().getConnectionState() == 2) {
            WatchBleManager.getInstance().disconnect();
        }
        awaitTrue(() -> WatchBleManager.getInstance().getConnectionState() != 2);
    }

    /**
     * An ATK watch stand-in (type 9) on the manager's link, with the sync service reading its
     * answers; the user, signed in at the store's server and online, binds it there.
     */
    static WatchPeer connectAtkWatch(Application app, StoreServer store, String email, String address) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WatchBleManager manager = WatchBleManager.getInstance();
        manager.initialize();
        // the manager is one per process: an earlier test's packets may still wait for an ack no watch will send
        manager.releaseResources();
        manager.setWatchType(9);
        SPUtils.put(app, "bind_device", false);
        awaitDisconnected();
        service = Robolectric.buildService(DataService.class).create();
        // (the BLE manager, one per process, may restore an earlier test's user on the service's start)
        store.signIn(email);
        StoreServer.online();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        manager.connectDevice(device);
        awaitTrue(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        ShadowBluetoothGatt link = shadowOf(gatts.get(gatts.size() - 1));
        WatchPeer watch = new WatchPeer(gatts.get(gatts.size() - 1), link.getGattCallback(), 9);
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        link.notifyConnection(device.getAddress());
        awaitTrue(() -> manager.isDeviceReady() && (Boolean) SPUtils.get(app, "bind_device", false));
        assertTrue((Boolean) SPUtils.get(app, "bind_device", false));
        return watch;
    }

    /** An L1 watch stand-in on the manager's link, with the sync service reading its answers. */
    static WatchPeer connectWatch(Application app, int watchType, String address) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WatchBleManager manager = WatchBleManager.getInstance();
        manager.initialize();
        manager.setWatchType(watchType);
        // a watch bound before: its firmware info updates the binding without the server
        SPUtils.put(app, "bind_device", true);
        // a watch an earlier test left connected goes first
        awaitDisconnected();
        service = Robolectric.buildService(DataService.class).create();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        manager.connectDevice(device);
        shadowOf(Looper.getMainLooper()).idle();
        // the link opens once the manager's queue gets to the connect request
        awaitTrue(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt link = shadowOf(gatt);
        WatchPeer watch = new WatchPeer(gatt, link.getGattCallback());
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        link.notifyConnection(device.getAddress());
        // ready once the sync service's requests got through: the battery is asked for last
        awaitTrue(() -> watch.getReceived().stream().anyMatch(l2 -> l2[0] == 0x04 && l2[2] == 0x40));
        assertEquals(2, manager.getConnectionState());
        return watch;
    }
}
