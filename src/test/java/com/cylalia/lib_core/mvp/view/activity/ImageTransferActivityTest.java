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
import android.bluetooth.BluetoothGattCharacteristic;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.bluetooth.WatchBleManager;

@RunWith(RobolectricTestRunner.class)
public class ImageTransferActivityTest {

    /**
     * A picture picked from the gallery is cropped to the watch's screen (240 x 284) and, on
     * "sync", announced to the connected watch as a photo resource through the ATK sender.
     */
    @Test
    public void cropsThePickedPictureToTheWatchAndSendsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream written = connectWatch(app);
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

        written.reset();
        screen.findViewById(R.id.btn_sync).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String sent = new String(written.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(sent, sent.matches("(?s).*photo_\\d+\\.res.*"));
    }

    @After
    public void forgetWatch() {
        WatchBleManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        WatchBleManager.getInstance().unbind();
    }

    /** The watch stand-in on a Robolectric GATT link; everything the app writes lands in the result. */
    private static ByteArrayOutputStream connectWatch(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WatchBleManager manager = WatchBleManager.getInstance();
        manager.initialize();
        manager.setWatchType(1);
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:02");
        manager.connectDevice(device);
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt link = shadowOf(gatt);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        WatchPeer watch = new WatchPeer(gatt, link.getGattCallback()) {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                if (characteristic.getValue() != null) {
                    written.writeBytes(characteristic.getValue());
                }
                super.onCharacteristicWrite(g, characteristic, status);
            }
        };
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        link.notifyConnection(device.getAddress());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, manager.getConnectionState());
        return written;
    }
}
