/*
 * Encodes text into a 400-pixel QR matrix, draws it with createBitmap and reads it back with
 * decode. A blank bitmap decodes to null rather than raising an error.
 */
package com.cylalia.lib_core.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import qrcode.QRCodeEncoder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodeUtilsTest {

    @Test
    public void aCodeDrawnFromTextReadsBackAsTheText() {
        Bitmap code = QRCodeUtils.createBitmap(QRCodeEncoder.encode("WIFI:S:home;P:secret;;", 400));
        // The size passed to encode becomes the width of the drawn bitmap.
        assertEquals(400, code.getWidth());
        assertEquals("WIFI:S:home;P:secret;;", QRCodeUtils.decode(code));
        // A blank picture holds no code.
        assertNull(QRCodeUtils.decode(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }
}
