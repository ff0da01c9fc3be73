package com.cylalia.lib_core.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import com.cylalia.watch.WatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.bluetooth.WatchBleManager;
import bluetooth.BluetoothPacket;

/** Job 26/27: a file sent to an ATK watch (music, e-books, images, maps) reaches it byte for byte. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    private ServiceController<DataService> service;
    private StoreServer store;

    @After
    public void forgetWatch() {
        service.destroy();
        store.stop();
        WatchBleManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        WatchBleManager.getInstance().unbind();
    }

    private static void await(BooleanSupplier condition) {
        long until = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.yield();
        }
    }

    /** The payloads of the ATK packets the watch received with the given command and key. */
    private static List<byte[]> packets(WatchPeer watch, int command, int key) {
        return watch.getReceived().stream().filter(p -> ((p[4] & 0xFF) | (p[5] & 0xFF) << 8) == command
                && ((p[6] & 0xFF) | (p[7] & 0xFF) << 8) == key)
                .map(p -> Arrays.copyOfRange(p, 12, p.length)).collect(Collectors.toList());
    }

    @Test
    public void aFilesBytesReachTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WatchBleManager manager = WatchBleManager.getInstance();
        manager.initialize();
        manager.setWatchType(9);
        // signed in and online: the connected watch is bound at the server
        store = new StoreServer(false);
        StoreServer.online();
        service = Robolectric.buildService(DataService.class).create();
        // (the BLE manager, one per process, may restore an earlier test's user on the service's start)
        store.signIn("files@example.com");
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:26");
        manager.connectDevice(device);
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt link = shadowOf(gatt);
        WatchPeer watch = new WatchPeer(gatt, link.getGattCallback(), 9);
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        link.notifyConnection(device.getAddress());
        await(() -> manager.isDeviceReady() && (Boolean) SPUtils.get(app, "bind_device", false));

        byte[] song = new byte[1000];
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) (i * 31);
        }
        File file = File.createTempFile("song", ".mp3");
        Files.write(file.toPath(), song);
        String[] result = new String[1];
        DeviceSyncManager.getInstance().uploadSingleFile(file.getPath(), "song.mp3", new DeviceSyncManager.TransferCallback() {
            public void onProgress(int percent, int stage, int totalStages, int remainingSecs) {
            }

            public void onError(int errorCode) {
                result[0] = "error " + errorCode;
            }

            public void onSuccess(String message) {
                result[0] = "sent";
            }

            public void onStarted() {
            }
        });

        // the start request names the kind of file (9), its length and its CRC
        await(() -> !packets(watch, 32800, 0).isEmpty());
        byte[] start = packets(watch, 32800, 0).get(0);
        assertEquals(9, start[0]);
        assertEquals(song.length, (start[1] & 0xFF) | (start[2] & 0xFF) << 8);
        // the watch asks for the packets, ten to a group
        service.get().onDeviceStatus(new BluetoothPacket((byte) 0x55, 0, 32800, 0, 0, new byte[]{0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        await(() -> {
            got.reset();
            packets(watch, 32800, 1).forEach(p -> got.write(p, 7, p.length - 7));
            return got.size() >= song.length;
        });
        assertArrayEquals(song, got.toByteArray());

        // the watch confirms the group, then takes the name
        service.get().onDeviceStatus(new BluetoothPacket((byte) 0x55, 0, 32800, 1, 0, new byte[]{0, 0, 0, 0, 0}));
        await(() -> !packets(watch, 32808, 0).isEmpty());
        service.get().onDeviceStatus(new BluetoothPacket((byte) 0x55, 0, 32808, 0, 0, new byte[]{0}));
        assertEquals("sent", result[0]);
    }
}
