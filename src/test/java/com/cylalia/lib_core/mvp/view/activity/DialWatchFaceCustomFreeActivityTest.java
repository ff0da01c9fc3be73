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

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.watch.WatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.bluetooth.WatchBleManager;
import bluetooth.BluetoothPacket;

/** Job 39: the free custom face, its pointer style chosen, is sent to the watch. */
@RunWith(RobolectricTestRunner.class)
public class DialWatchFaceCustomFreeActivityTest {
    private static final int FILE_COMMAND = 32800, LAYOUT_COMMAND = 32801;

    private ServiceController<DataService> service;

    @After
    public void forgetWatch() {
        service.destroy();
        WatchBleManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        WatchBleManager.getInstance().unbind();
    }

    private static void await(BooleanSupplier condition) {
        long until = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.yield();
        }
    }

    private static List<byte[]> packets(WatchPeer watch, int command, int key) {
        return watch.getReceived().stream().filter(p -> ((p[4] & 0xFF) | (p[5] & 0xFF) << 8) == command
                && ((p[6] & 0xFF) | (p[7] & 0xFF) << 8) == key)
                .map(p -> Arrays.copyOfRange(p, 12, p.length)).collect(Collectors.toList());
    }

    private void answer(int command, int key, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        service.get().onDeviceStatus(new BluetoothPacket((byte) 0x55, 0, command, key, 0, bytes));
    }

    /** The watch takes the nth file of the face (kind 2: the small picture, 1: the face) in groups of 255 packets. */
    private void take(WatchPeer watch, int nth, int kind) {
        await(() -> packets(watch, FILE_COMMAND, 0).size() > nth);
        byte[] start = packets(watch, FILE_COMMAND, 0).get(nth);
        assertEquals(kind, start[0]);
        int count = ByteBuffer.wrap(start, 7, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        int before = packets(watch, FILE_COMMAND, 1).size();
        answer(FILE_COMMAND, 0, 0, 0, 255, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        for (int group = 0; group * 255 < count; group++) {
            int sent = Math.min(count, (group + 1) * 255);
            await(() -> packets(watch, FILE_COMMAND, 1).size() - before >= sent);
            answer(FILE_COMMAND, 1, 0, group, 0, 0, 0);
        }
    }

    @Test
    public void theChosenPointerFaceReachesTheWatch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(BleManager.getInstance().getBluetoothAdapter()).setEnabled(true);
        WatchBleManager manager = WatchBleManager.getInstance();
        manager.initialize();
        manager.setWatchType(9);
        manager.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        service = Robolectric.buildService(DataService.class).create();
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:40");
        manager.connectDevice(device);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt link = shadowOf(gatt);
        WatchPeer watch = new WatchPeer(gatt, link.getGattCallback(), 9);
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        link.notifyConnection(device.getAddress());
        await(() -> manager.isDeviceReady() && manager.getConnectionState() == BluetoothGatt.STATE_CONNECTED);
        DeviceAdapterData adapterData = new DeviceAdapterData();
        adapterData.setExt("{\"watchInfo\":{\"width\":240,\"height\":240,\"corners\":0,\"type\":\"round\"}}");
        UserOperationManager.get().setDeviceAdapterData(adapterData);

        // the custom faces' home opens the free face; pointer mode, its second pointer
        DialCustomHomeActivity home = Robolectric.buildActivity(DialCustomHomeActivity.class).setup().get();
        home.findViewById(R.id.tv_custom_free_dial).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        DialWatchFaceCustomFreeActivity screen = Robolectric.buildActivity(DialWatchFaceCustomFreeActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_pointer_dial).performClick();
        RecyclerView styles = screen.findViewById(R.id.rv_list);
        await(() -> styles.getChildCount() == 2);
        styles.getChildAt(0).performClick();

        // Save sends the small picture, the face, then its layout
        int previews = packets(watch, LAYOUT_COMMAND, 0).size();
        screen.findViewById(R.id.btn_save).performClick();
        take(watch, 0, 2);
        take(watch, 1, 1);
        // then the layout: pointer face (1), pointer style 2 (index 1), white
        await(() -> packets(watch, LAYOUT_COMMAND, 0).size() > previews);
        List<byte[]> layouts = packets(watch, LAYOUT_COMMAND, 0);
        byte[] layout = layouts.get(layouts.size() - 1);
        assertEquals(1, layout[4]);
        assertEquals(1, layout[5]);
        assertEquals(0xFFFFFFFF, ByteBuffer.wrap(layout, 6, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        answer(LAYOUT_COMMAND, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.btn_save).isEnabled());
        assertTrue(ShadowDialog.getLatestDialog() instanceof InstallDialog);
    }
}
