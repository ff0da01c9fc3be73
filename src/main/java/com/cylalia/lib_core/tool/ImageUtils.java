package com.cylalia.lib_core.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;

/**
 * Image preparation for the watch: scaling, JPEG compression, and raw RGB565 pixels with their
 * size for the dial packets.
 */
public class ImageUtils {

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The dial with the pointer drawn over it, the pointer scaled to the dial's size; null when
     * either image is missing.
     */
    public static Bitmap composeImage(Bitmap dial, Bitmap pointer) {
        if (dial == null || pointer == null) {
            return null;
        }
        Bitmap result = dial.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(resizeBitmap(pointer, dial.getWidth(), dial.getHeight()), 0, 0, null);
        return result;
    }

    /**
     * A blurred copy of the image for a screen's background (the theme home's banner): shrunk to an
     * eighth and scaled back up with filtering; null stays null.
     */
    public static Bitmap process(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap small = resizeBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8));
        return resizeBitmap(small, bitmap.getWidth(), bitmap.getHeight());
    }

    /** JPEG bytes at the given quality (0-100). */
    public static byte[] compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * Decodes an encoded image, scales it by the factor and returns {width, height, pixels}, the
     * pixels as little-endian RGB565.
     */
    public static Object[] toPacketParams(byte[] imageBytes, float scale) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image");
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        bitmap = resizeBitmap(bitmap, width, height);
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] pixels = new byte[argb.length * 2];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            int rgb565 = ((c >> 8) & 0xF800) | ((c >> 5) & 0x07E0) | ((c >> 3) & 0x001F);
            pixels[i * 2] = (byte) rgb565;
            pixels[i * 2 + 1] = (byte) (rgb565 >> 8);
        }
        return new Object[]{width, height, pixels};
    }
}
