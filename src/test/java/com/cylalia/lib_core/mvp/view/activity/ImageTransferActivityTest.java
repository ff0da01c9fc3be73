package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.watch.WatchPeer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.bluetooth.WatchBleManager;
import app.bluetooth.WatchCommandSender2;

@RunWith(RobolectricTestRunner.class)
public class ImageTransferActivityTest {

    /** The manager is a singleton: its link to this test's watch is closed for the tests after. */
    @After
    public void tearDown() {
        WatchBleManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        WatchBleManager.getInstance().reset();
    }

    /**
     * A picture picked from the gallery is cropped to the watch's screen (240 x 284) and, on
     * "sync", handed to the connected watch's ATK sender as one photo resource.
     */
    @Test
    public void cropsThePickedPictureToTheWatchAndSendsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        connectWatch(app);
        List<byte[]> sent = recordPhotoResources();
        DeviceAdapterData adapterData = new DeviceAdapterData();
        adapterData.setExt("{\"watchInfo\":{\"width\":240,\"height\":284,\"corners\":40,\"type\":\"square\"}}");
        UserOperationManager.get().setDeviceAdapterData(adapterData);
        SPUtils.put(app, "FIRMWARE_INFO", "FIRMWARE_VERSION", "V1.32.39");
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageTransferActivity screen = Robolectric.buildActivity(ImageTransferActivity.class).setup().get();
        screen.findViewById(R.id.layout_select).performClick();
        Dialog pickDialog = ShadowDialog.getLatestDialog();
        pickDialog.findViewById(R.id.v_bg2).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        Intent cropped = shadowOf(cropScreen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Bitmap croppedImage = BitmapFactory.decodeFile(UCrop.getOutput(cropped).getPath());
        assertEquals(240, croppedImage.getWidth());
        assertEquals(284, croppedImage.getHeight());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, cropped);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.btn_sync).isEnabled());

        screen.findViewById(R.id.btn_sync).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the preview as shown and the picture at 0.35 scale (84 x 99 pixels, 2 bytes each), in one resource
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).length > 84 * 99 * 2);
    }

    /** The watch stand-in on a Robolectric GATT link, as the app's watch of type 1. */
    private static void connectWatch(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WatchBleManager manager = WatchBleManager.getInstance();
        manager.initialize();
        manager.setWatchType(1);
        // a link an earlier test left open goes first
        manager.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:02");
        manager.connectDevice(device);
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt link = shadowOf(gatt);
        WatchPeer watch = new WatchPeer(gatt, link.getGattCallback());
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        link.notifyConnection(device.getAddress());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, manager.getConnectionState());
    }

    /** The ATK sender the manager hands out, recording the photo resources it is given. */
    private static List<byte[]> recordPhotoResources() throws Exception {
        List<byte[]> sent = new ArrayList<>();
        Field sender = WatchBleManager.class.getDeclaredField("stateHelper");
        sender.setAccessible(true);
        sender.set(WatchBleManager.getInstance(), new WatchCommandSender2() {
            @Override
            public void sendPhotoResource(byte[] data) {
                sent.add(data);
                super.sendPhotoResource(data);
            }
        });
        return sent;
    }
}
