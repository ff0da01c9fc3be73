package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.adapter.dial.DialWatchFaceCustomAdapter;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.watch.AtkWatch;
import com.cylalia.watch.WatchPeer;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/** A custom face (a photo of one's own cropped to the watch, or the free face) is sent to the watch. */
@RunWith(RobolectricTestRunner.class)
public class DialWatchFaceCustomActivityTest {
    private static final int FACE_COMMAND = 0x8014, FILE_COMMAND = 32800, LAYOUT_COMMAND = 32801;

    private AtkWatch watch;

    @After
    public void forgetWatch() {
        watch.forget();
    }

    /** A type 9 watch stand-in, connected and ready, whose screen is 240x240 and round. */
    private WatchPeer connectWatch(String address) throws Exception {
        // BleManager keeps the adapter of the first test that made it
        shadowOf(BleManager.getInstance().getBluetoothAdapter()).setEnabled(true);
        watch = AtkWatch.connect("faces@example.com", address);
        DeviceAdapterData adapterData = new DeviceAdapterData();
        adapterData.setExt("{\"watchInfo\":{\"width\":240,\"height\":240,\"corners\":0,\"type\":\"round\"}}");
        UserOperationManager.get().setDeviceAdapterData(adapterData);
        return watch.peer;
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
        AtkWatch.await(() -> {
            Bitmap shown = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
            preview.draw(new Canvas(shown));
            int middle = shown.getPixel(preview.getWidth() / 2, preview.getHeight() / 2);
            return Color.red(middle) > 0xF0 && Color.green(middle) < 0x10 && Color.blue(middle) < 0x10;
        });

        screen.findViewById(R.id.btn_save).performClick();
        assertTrue(!screen.findViewById(R.id.btn_save).isEnabled());
        // the small picture, then the face, each announced, asked for and streamed; then the chosen style
        AtkWatch.await(() -> ShadowDialog.getLatestDialog() instanceof InstallDialog);
        assertTrue(screen.findViewById(R.id.btn_save).isEnabled());
        assertTrue(ShadowDialog.getLatestDialog() instanceof InstallDialog);
        assertTrue(watch.getFiles().containsKey("user_clock_thumb.bin"));
        byte[] faceBytes = watch.getFiles().get("user_clock_bg.bin");
        // the photo's red (RGB565 0xF800, little-endian) fills the face's middle
        int middle = faceBytes.length / 2 & ~1;
        assertEquals(0x00, faceBytes[middle] & 0xFF);
        assertEquals(0xF8, faceBytes[middle + 1] & 0xFF);
        assertTrue(!this.watch.packets(FACE_COMMAND, 4).isEmpty());
    }

    /** Install sends the shown picture to the watch as its face, and the button comes back. */
    @Test
    public void installSendsTheShownPictureToTheWatch() throws Exception {
        WatchPeer watch = connectWatch("C0:FF:EE:00:00:42");
        DialWatchFaceCustomActivity screen = Robolectric.buildActivity(DialWatchFaceCustomActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.tv_install).performClick();
        AtkWatch.await(() -> screen.findViewById(R.id.tv_install).isClickable());
        assertTrue(screen.findViewById(R.id.tv_install).isClickable());
        assertTrue(watch.getFiles().containsKey("user_clock_bg.bin"));
    }

    /** The free custom face, its pointer style chosen, is sent to the watch. */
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
        AtkWatch.await(() -> styles.getChildCount() == 2);
        styles.getChildAt(0).performClick();

        // Save sends the small picture, the face, then its layout
        int previews = this.watch.packets(LAYOUT_COMMAND, 0).size();
        screen.findViewById(R.id.btn_save).performClick();
        AtkWatch.await(() -> ShadowDialog.getLatestDialog() instanceof InstallDialog);
        // the small picture (kind 2) and the face (kind 1) went whole as files, then the layout
        // naming both (the face's, then the picture's, each after its length): pointer face (1),
        // pointer style 2 (index 1), white
        List<byte[]> starts = this.watch.packets(FILE_COMMAND, 0);
        assertEquals(2, starts.get(starts.size() - 2)[0]);
        assertEquals(1, starts.get(starts.size() - 1)[0]);
        List<byte[]> layouts = this.watch.packets(LAYOUT_COMMAND, 0);
        assertEquals(previews + 1, layouts.size());
        byte[] layout = layouts.get(layouts.size() - 1);
        assertTrue(watch.getFiles().containsKey(new String(layout, 2, layout[0])));
        assertTrue(watch.getFiles().containsKey(new String(layout, 2 + layout[0], layout[1])));
        int at = 2 + layout[0] + layout[1];
        assertEquals(1, layout[at]);
        assertEquals(1, layout[at + 1]);
        assertEquals(0xFFFFFFFF, ByteBuffer.wrap(layout, at + 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        assertTrue(screen.findViewById(R.id.btn_save).isEnabled());
        assertTrue(ShadowDialog.getLatestDialog() instanceof InstallDialog);
    }

    /** A second quick tap on a style row, before the list is laid out again, leaves the free face standing. */
    @Test
    public void aSecondQuickTapOnAStyleRowDoesNotCrashTheFreeFace() throws Exception {
        connectWatch("C0:FF:EE:00:00:41");
        DialCustomHomeActivity home = Robolectric.buildActivity(DialCustomHomeActivity.class).setup().get();
        home.findViewById(R.id.tv_custom_free_dial).performClick();
        DialWatchFaceCustomFreeActivity screen = Robolectric.buildActivity(DialWatchFaceCustomFreeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_pointer_dial).performClick();
        RecyclerView styles = screen.findViewById(R.id.rv_list);
        AtkWatch.await(() -> styles.getChildCount() == 2);
        styles.getChildAt(0).performClick();
        styles.getChildAt(0).performClick();

        assertEquals(1, ((DialWatchFaceCustomAdapter) styles.getAdapter()).getPointerStyleIndex());
    }

    /** A free face that the watch took leaves the face as it was shown in its slot's preview file. */
    @Test
    public void aPushedFreeFaceKeepsItsPreview() throws Exception {
        connectWatch("C0:FF:EE:00:00:43");
        DeviceAdapterData adapterData = new DeviceAdapterData();
        adapterData.setExt("{\"watchInfo\":{\"width\":240,\"height\":240,\"corners\":0,\"type\":\"round\"},"
                + "\"atkDial\":{\"enable\":true,\"startAddr\":4096,\"endAddr\":65536}}");
        UserOperationManager.get().setDeviceAdapterData(adapterData);
        DialWatchFaceCustomFreeActivity screen = Robolectric.buildActivity(DialWatchFaceCustomFreeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        File face = new File(screen.getCacheDir(), "face.bin");
        try (FileOutputStream out = new FileOutputStream(face)) {
            out.write(new byte[600]);
        }

        screen.onPushDial(face.getPath());
        File preview = new File(FileUtils.getExternalDir(screen, Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "customDialCache/dial_0.png");
        AtkWatch.await(() -> preview.length() > 0);
        assertTrue(preview.length() > 0);
    }
}
