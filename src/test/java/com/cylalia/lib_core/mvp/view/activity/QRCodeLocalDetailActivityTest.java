package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;

import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.watch.WatchPeer;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

import app.bluetooth.WatchBleManager;
import app.res.StringResourceIds;
import app.res.ViewIds;

/** Job 32: a chosen wallet code reaches an ATK watch (32774/3) in its payload (with none chosen, saving is refused); the watch starts the transit code. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeLocalDetailActivityTest {

    private ServiceController<DataService> service;
    private ActivityController<QRCodeLocalDetailActivity> screen;
    private StoreServer store;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetWatch() {
        if (screen != null) {
            screen.destroy();
        }
        service.destroy();
        store.stop();
        WatchBleManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        WatchBleManager.getInstance().unbind();
    }

    /** The payloads of the ATK packets 32774/3 the watch received. */
    private static List<byte[]> qrCodes(WatchPeer watch) {
        return packets(watch, 32774, 3);
    }

    private static List<byte[]> packets(WatchPeer watch, int command, int key) {
        return watch.getReceived().stream().filter(p -> ((p[4] & 0xFF) | (p[5] & 0xFF) << 8) == command && p[6] == key && p[7] == 0)
                .map(p -> Arrays.copyOfRange(p, 12, p.length)).collect(Collectors.toList());
    }

    /** An ATK watch (type 9) connected under DataService and bound at the server. */
    private WatchPeer connectAtkWatch() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WatchBleManager manager = WatchBleManager.getInstance();
        manager.initialize();
        // the manager is one per process: an earlier test's packets may still wait for an ack no watch will send
        manager.releaseResources();
        manager.setWatchType(9);
        // signed in and online: the connected watch is bound at the server
        store = new StoreServer(false);
        StoreServer.online();
        service = Robolectric.buildService(DataService.class).create();
        // (the BLE manager, one per process, may restore an earlier test's user on the service's start)
        store.signIn("codes@example.com");
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:29");
        manager.connectDevice(device);
        // an earlier test's request may still be ahead of the connect in the manager's queue
        awaitTrue(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt link = shadowOf(gatt);
        WatchPeer watch = new WatchPeer(gatt, link.getGattCallback(), 9);
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        link.notifyConnection(device.getAddress());
        awaitTrue(() -> manager.isDeviceReady() && (Boolean) SPUtils.get(app, "bind_device", false));
        return watch;
    }

    /** The wallet's code reaches the watch, which takes it: the screen says it is synced. */
    @Test
    public void aChosenCodeIsSentToTheWatchAndNoneIsRefused() throws Exception {
        WatchPeer watch = connectAtkWatch();
        screen = Robolectric.buildActivity(QRCodeLocalDetailActivity.class,
                new Intent(app, QRCodeLocalDetailActivity.class).putExtra("category", 0).putExtra("type", 1)).setup();

        screen.get().findViewById(ViewIds.qr_code_save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(StringResourceIds.string_qr_code_select_first), ShadowToast.getTextOfLatestToast());
        assertTrue(qrCodes(watch).isEmpty());

        screen.get().onActivityResult(101, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_TYPE", 1).putExtra("RESULT_STRING", "https://pay.example/42"));
        screen.get().findViewById(ViewIds.qr_code_save_btn).performClick();
        awaitTrue(() -> !qrCodes(watch).isEmpty());

        byte[] text = "https://pay.example/42".getBytes(StandardCharsets.UTF_16LE);
        byte[] payload = new byte[4 + text.length];
        payload[1] = 1;
        payload[2] = (byte) text.length;
        System.arraycopy(text, 0, payload, 4, text.length);
        assertArrayEquals(payload, qrCodes(watch).get(0));
        awaitTrue(() -> app.getString(StringResourceIds.syn_data_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(StringResourceIds.syn_data_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Job 32: the wearer starts the transit code's activation on the watch; the app reads the
     * watch's IoT credentials and connects to the IoT platform, which can't be reached here: the
     * user is told, and so is the watch (0xB003/3, 1).
     */
    @Test
    public void theTransitCodeActivationShowsTheIotPlatformsFailure() throws Exception {
        WatchPeer watch = connectAtkWatch();
        watch.activateBusCode();
        awaitTrue(() -> !packets(watch, 0xB003, 3).isEmpty());

        assertEquals(app.getString(StringResourceIds.connect_fail), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{1}, packets(watch, 0xB003, 3).get(0));
    }

    private static void awaitTrue(java.util.function.BooleanSupplier condition) {
        long until = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
