package com.cylalia.lib_core.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Pictures: picked images as files, bitmaps written as PNG, base64 images decoded, and the
 * blurred backdrop of the music player.
 */
public class BitmapUtils {

    /** The picked image as a file (a file uri's own file, else a copy in the cache). */
    public static File uriToFile(Context context, Uri uri) {
        String path = AppUtils.getPathFromUri(context, uri);
        return path == null ? null : new File(path);
    }

    public static File getFileFromUri(Context context, Uri uri) {
        return uriToFile(context, uri);
    }

    /** The image an activity result carries. */
    public static File getFileFromUri(Context context, Intent data) {
        return data == null || data.getData() == null ? null : uriToFile(context, data.getData());
    }

    /** Writes the bitmap as PNG to path (folders made as needed); false when it fails. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        FileUtils.createDir(file.getParentFile());
        try (OutputStream os = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            LogUtils.e("BitmapUtils", "saveBitmap error = " + e.getMessage());
            return false;
        }
    }

    /** A base64 image (with or without a data: prefix); null when it isn't one. */
    public static Bitmap decodeBase64(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Bitmap decode(String base64) {
        return decodeBase64(base64);
    }

    /**
     * A soft blurred copy: the picture shrunk to an eighth, box-blurred and scaled back up.
     */
    public static Bitmap blur(Bitmap source) {
        if (source == null) {
            return null;
        }
        int w = Math.max(1, source.getWidth() / 8);
        int h = Math.max(1, source.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        int r = 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int dy = -r; dy <= r; dy++) {
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -r; dx <= r; dx++) {
                        int xx = Math.min(w - 1, Math.max(0, x + dx));
                        int c = pixels[yy * w + xx];
                        a += c >>> 24;
                        rr += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        small.setPixels(out, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap as JPEG of the given quality. */
    public static byte[] bitmap2ByteArray(Bitmap bitmap, int quality) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
