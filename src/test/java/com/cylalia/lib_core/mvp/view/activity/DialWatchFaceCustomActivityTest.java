package com.cylalia.lib_core.mvp.view.activity;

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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.watch.WatchPeer;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.bluetooth.WatchBleManager;
import bluetooth.BluetoothPacket;

/** Job 39: a custom face (a photo of one's own cropped to the watch, or the free face) is sent to the watch. */
@RunWith(RobolectricTestRunner.class)
public class DialWatchFaceCustomActivityTest {
    private static final int FACE_COMMAND = 0x8014, FILE_COMMAND = 32800, LAYOUT_COMMAND = 32801;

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

    /** The watch's answer to a face command. */
    private void answer(int command, int key, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        service.get().onDeviceStatus(new BluetoothPacket((byte) 0x55, 0, command, key, 0, bytes));
    }

    /** The file a start request (key 1) announces: its name, and its length from the first 4 bytes. */
    private static String announced(byte[] request) {
        return new String(request, 10, request.length - 10) + " " + ((request[0] & 0xFF) << 24 | (request[1] & 0xFF) << 16
                | (request[2] & 0xFF) << 8 | (request[3] & 0xFF));
    }

    /** The streamed bytes (key 2: offset, then up to 200 bytes) from the packet at index from on, up to length. */
    private static byte[] streamed(WatchPeer watch, int from, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<byte[]> chunks = packets(watch, FACE_COMMAND, 2);
        for (byte[] chunk : chunks.subList(from, chunks.size())) {
            out.write(chunk, 4, Math.min(200, length - out.size()));
        }
        return out.toByteArray();
    }

    /** A type 9 watch stand-in, connected and ready, whose screen is 240x240 and round. */
    private WatchPeer connectWatch(String address) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // BleManager keeps the adapter of the first test that made it
        shadowOf(BleManager.getInstance().getBluetoothAdapter()).setEnabled(true);
        WatchBleManager manager = WatchBleManager.getInstance();
        manager.initialize();
        manager.setWatchType(9);
        // a link an earlier test left open goes first
        manager.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        // signed in and online: the connected watch is bound at the server
        store = new StoreServer(false);
        StoreServer.online();
        service = Robolectric.buildService(DataService.class).create();
        // (the BLE manager, one per process, may restore an earlier test's user on the service's start)
        store.signIn("faces@example.com");
        BluetoothDevice device = adapter.getRemoteDevice(address);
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
        await(() -> manager.isDeviceReady() && manager.getConnectionState() == BluetoothGatt.STATE_CONNECTED
                && (Boolean) SPUtils.get(app, "bind_device", false));
        DeviceAdapterData adapterData = new DeviceAdapterData();
        adapterData.setExt("{\"watchInfo\":{\"width\":240,\"height\":240,\"corners\":0,\"type\":\"round\"}}");
        UserOperationManager.get().setDeviceAdapterData(adapterData);
        return watch;
    }

    @Test
    public void aCroppedPhotoIsSentToTheWatchAsItsFace() throws Exception {
        WatchPeer watch = connectWatch("C0:FF:EE:00:00:39");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap red = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the custom faces' home opens the photo face; a photo from the gallery, cropped to the watch's square screen
        DialCustomHomeActivity home = Robolectric.buildActivity(DialCustomHomeActivity.class).setup().get();
        home.findViewById(R.id.tv_custom_photo_dial).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        DialWatchFaceCustomActivity screen = Robolectric.buildActivity(DialWatchFaceCustomActivity.class, open).setup().get();
        screen.findViewById(R.id.iv_selet).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.v_bg2).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        ImageView preview = screen.findViewById(R.id.iv_bg);
        await(() -> {
            Bitmap shown = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
            preview.draw(new Canvas(shown));
            int middle = shown.getPixel(preview.getWidth() / 2, preview.getHeight() / 2);
            return Color.red(middle) > 0xF0 && Color.green(middle) < 0x10 && Color.blue(middle) < 0x10;
        });

        screen.findViewById(R.id.btn_save).performClick();
        assertTrue(!screen.findViewById(R.id.btn_save).isEnabled());
        // the small picture first: announced, asked for, streamed
        await(() -> packets(watch, FACE_COMMAND, 1).size() == 1);
        String thumb = announced(packets(watch, FACE_COMMAND, 1).get(0));
        assertTrue(thumb, thumb.startsWith("user_clock_thumb.bin "));
        answer(FACE_COMMAND, 1, 0, 1);
        int thumbLength = Integer.parseInt(thumb.split(" ")[1]);
        await(() -> packets(watch, FACE_COMMAND, 2).size() * 200 >= thumbLength);
        // then the face itself
        answer(FACE_COMMAND, 3, 0, 1);
        await(() -> packets(watch, FACE_COMMAND, 1).size() == 2);
        String face = announced(packets(watch, FACE_COMMAND, 1).get(1));
        assertTrue(face, face.startsWith("user_clock_bg.bin "));
        int faceLength = Integer.parseInt(face.split(" ")[1]);
        int from = packets(watch, FACE_COMMAND, 2).size();
        answer(FACE_COMMAND, 1, 1, 1);
        await(() -> (packets(watch, FACE_COMMAND, 2).size() - from) * 200 >= faceLength);
        byte[] faceBytes = streamed(watch, from, faceLength);
        assertEquals(faceLength, faceBytes.length);
        // the photo's red (RGB565 0xF800, little-endian) fills the face's middle
        int middle = faceLength / 2 & ~1;
        assertEquals(0x00, faceBytes[middle] & 0xFF);
        assertEquals(0xF8, faceBytes[middle + 1] & 0xFF);
        // the chosen style goes last, and the watch's yes ends the transfer
        answer(FACE_COMMAND, 3, 1, 1);
        await(() -> !packets(watch, FACE_COMMAND, 4).isEmpty());
        answer(FACE_COMMAND, 4, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.btn_save).isEnabled());
        assertTrue(ShadowDialog.getLatestDialog() instanceof InstallDialog);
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

    /** Job 39: the free custom face, its pointer style chosen, is sent to the watch. */
    @Test
    public void theChosenPointerFaceReachesTheWatch() throws Exception {
        WatchPeer watch = connectWatch("C0:FF:EE:00:00:40");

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
