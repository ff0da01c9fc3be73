/*
 * Drives the watch-picture flow from start to finish. It connects an AtkWatch test peer, sets
 * adapter data with the watch screen size and answers a gallery pick with a generated blue PNG. A
 * real UCropActivity is then run on the crop intent, and after a sync click the transfer is read
 * back from the peer's received files. The byte checks parse the resource's two parts with the
 * length helper below, and the watch is forgotten after the test.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.watch.AtkWatch;
import com.yalantis.ucrop.UCrop;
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

@RunWith(RobolectricTestRunner.class)
public class ImageTransferActivityTest {

    /**
     * Set by the test and released by forgetWatch after it.
     */
    private AtkWatch watch;

    @After
    public void forgetWatch() {
        watch.forget();
    }

    /**
     * A picture picked from the gallery is cropped to the watch's screen (240 x 284) and, on
     * "sync", reaches the type 9 watch whole as one resource: the preview as shown, then the
     * picture at 0.35 scale (84 x 99 pixels, RGB565); the screen then says it is on the watch.
     */
    @Test
    public void cropsThePickedPictureToTheWatchAndSendsIt() throws Exception {
        watch = AtkWatch.connect("pictures@example.com", "C0:FF:EE:00:00:30");
        DeviceAdapterData adapterData = new DeviceAdapterData();
        // The watchInfo width and height, 240 x 284, are the size the cropped output is checked
        // against.
        adapterData.setExt("{\"watchInfo\":{\"width\":240,\"height\":284,\"corners\":40,\"type\":\"square\"}}");
        UserOperationManager.get().setDeviceAdapterData(adapterData);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 480 x 480 source is larger than the target, so the crop must scale it; the solid
            // colour makes any middle pixel predictable.
            Bitmap blue = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
            blue.eraseColor(Color.BLUE);
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageTransferActivity screen = Robolectric.buildActivity(ImageTransferActivity.class).setup().get();
        screen.findViewById(R.id.layout_select).performClick();
        // The select click opens a chooser dialog; its v_bg2 option starts the gallery pick that
        // is checked next.
        Dialog pickDialog = ShadowDialog.getLatestDialog();
        pickDialog.findViewById(R.id.v_bg2).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // Once it receives the picked picture, the screen starts the crop activity for a result;
        // its intent is taken here.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Only create() is run: the test needs just the result UCropActivity sets, whose output
        // file must decode to the watch's exact size.
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        Intent cropped = shadowOf(cropScreen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Bitmap croppedImage = BitmapFactory.decodeFile(UCrop.getOutput(cropped).getPath());
        assertEquals(240, croppedImage.getWidth());
        assertEquals(284, croppedImage.getHeight());
        // Passing the crop result back and idling the looper lets the screen take the picture,
        // which enables btn_sync.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, cropped);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.btn_sync).isEnabled());

        screen.findViewById(R.id.btn_sync).performClick();
        // Waits for the install dialog, which appears once the transfer is done.
        AtkWatch.await(() -> ShadowDialog.getLatestDialog() instanceof InstallDialog);

        assertTrue(ShadowDialog.getLatestDialog() instanceof InstallDialog);
        // Exactly one file arrives: the preview and the scaled picture travel together as one
        // resource.
        assertEquals(1, watch.peer.getFiles().size());
        byte[] resource = watch.peer.getFiles().values().iterator().next();
        // each part: a 16-byte header (its length at bytes 2 to 4, the height and width packed
        // in bytes 5 to 7), then its pixels
        int second = 16 + length(resource, 0);
        // 240 x 284 at 0.35 is 84 x 99.4, taken as 84 x 99; at 2 bytes per RGB565 pixel that makes
        // 16632 bytes.
        assertEquals(84 * 99 * 2, length(resource, second));
        // The resource ends right after the second part's pixels, so nothing follows it.
        assertEquals(resource.length, second + 16 + 84 * 99 * 2);
        // The height is 12 bits: byte 5 is the low 8, and the low nibble of byte 6 supplies bits 8
        // to 11.
        assertEquals(99, (resource[second + 5] & 0xFF) | (resource[second + 6] & 0x0F) << 8);
        // The width takes byte 6's high nibble as its low 4 bits and byte 7 as bits 4 to 11; 84 is
        // 0x054, so that nibble is 4 and byte 7 is 5.
        assertEquals(84, (resource[second + 6] & 0xF0) >> 4 | (resource[second + 7] & 0xFF) << 4);
        // the picked blue (RGB565 0x001F, little-endian) fills the picture's middle
        int middle = second + 16 + (49 * 84 + 42) * 2;
        assertEquals(0x1F, resource[middle] & 0xFF);
        assertEquals(0x00, resource[middle + 1] & 0xFF);
    }

    /**
     * Reads a 24-bit little-endian length from bytes 2 to 4 of the header starting at the given
     * offset.
     */
    private static int length(byte[] resource, int at) {
        return (resource[at + 2] & 0xFF) | (resource[at + 3] & 0xFF) << 8 | (resource[at + 4] & 0xFF) << 16;
    }
}
