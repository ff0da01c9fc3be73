package com.cylalia.lib_core.tool;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.common.BitMatrix;

import qrcode.QRCodeEncoder;

/**
 * QR code pictures: a code matrix drawn black on white, and the text read back from a picture.
 */
public class QRCodeUtils {

    /** The matrix as a bitmap; null for a null matrix. */
    public static Bitmap createBitmap(BitMatrix matrix) {
        if (matrix == null) {
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    public static Bitmap createQRBitmap(BitMatrix matrix) {
        return createBitmap(matrix);
    }

    public static String decode(Bitmap bitmap) {
        return QRCodeEncoder.decodeQrCode(bitmap);
    }

    public static String decodeQRCode(Bitmap bitmap) {
        return decode(bitmap);
    }
}
