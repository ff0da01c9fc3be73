/*
 * Robolectric tests for two scan screens, each fed a synthetic camera frame. Each test grants the
 * camera permission and registers a back camera, builds the screen and reaches its Camera by
 * reflection through a helper field. It then paints a QR code of "watch-7781" into an NV21 preview
 * frame and delivers it through the shadow camera's preview callback. The shared check waits for
 * the screen to finish and reads RESULT_TYPE and RESULT_STRING from its result intent.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The scan screen: a code in the camera's picture goes back to the screen that opened it. */
@RunWith(RobolectricTestRunner.class)
public class MyCaptureActivity2Test {

    /**
     * getDeclaredField searches only the runtime class, not its superclasses; a field declared in
     * a parent throws NoSuchFieldException. setAccessible lets private fields be read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void aCodeInThePictureIsReturnedToTheCaller() throws Exception {
        withBackCamera();
        MyCaptureActivity2 screen = Robolectric.buildActivity(MyCaptureActivity2.class).setup().get();
        // The camera is reached through the screen's captureHelper field and then that object's
        // camera field, so renaming either field breaks this test only at run time.
        codeInThePictureIsReturned(screen, (Camera) field(field(screen, "captureHelper"), "camera"));
    }

    /** The QR scanner (binding by QR, the QR detail's scan button) reads the camera's frames the same way. */
    @Test
    public void theQrScannerReturnsTheCodeInThePicture() throws Exception {
        withBackCamera();
        MyQRCaptureActivity screen = Robolectric.buildActivity(MyQRCaptureActivity.class).setup().get();
        // This screen keeps its camera under mlKit instead of captureHelper; the frame check is
        // otherwise shared.
        codeInThePictureIsReturned(screen, (Camera) field(field(screen, "mlKit"), "camera"));
    }

    private static void withBackCamera() {
        // The permission is granted before the screen is built, so it is already in place when
        // setup runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as back-facing in ShadowCamera's static state.
        ShadowCamera.addCameraInfo(0, info);
    }

    private static void codeInThePictureIsReturned(Activity screen, Camera camera) throws Exception {
        // an NV21 frame of the preview's size: the code's black and white in the Y plane
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The shorter preview side makes a square code that fits; for a 640x480 preview, side is
        // 480.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode("watch-7781", BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame holds width*height luma bytes followed by half as many interleaved chroma
        // bytes; 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the frame has no colour; the loop below overwrites only the
        // luma plane.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // cx centres the code horizontally. With 640x480, x=80 maps to cx=0, and pixels
                // outside the code stay white (255).
                int cx = x - (size.width - side) / 2;
                boolean dark = cx >= 0 && cx < side && y < side && code.get(cx, y);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        // The frame goes to whatever preview callback the screen registered on this camera.
        shadowOf(camera).invokePreviewCallback(frame);
        // The loop waits up to 100 rounds of 20 ms, idling the main looper each time, and stops as
        // soon as the screen is finishing.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        // The default of 0 makes a missing extra fail the check instead of passing.
        assertEquals(1, result.getIntExtra("RESULT_TYPE", 0));
        assertEquals("watch-7781", result.getStringExtra("RESULT_STRING"));
    }
}
