package com.cylalia.lib_core.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.UserOperationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The files of the watch-face (dial) resources: the bytes of one image file, and the images the
 * dial and image screens send (a view as drawn, a picked image as a file).
 */
public class DialResourceUtils {

    public static byte[] loadBytes(String path) {
        byte[] bytes = FileUtils2.readFileBytes(path);
        if (bytes == null) {
            throw new IllegalArgumentException("dial resource not readable: " + path);
        }
        return bytes;
    }

    /**
     * Draws the view as it shows now into a PNG file of the app's Pictures/dial folder and gives its
     * path.
     */
    public static String saveViewToFile(Context context, View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(FileUtils.getDirectory(context, Environment.DIRECTORY_PICTURES, "dial"));
        FileUtils.ensureDir(dir);
        File file = new File(dir, "view_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException("view not saved: " + file, e);
        }
        return file.getAbsolutePath();
    }

    /**
     * The custom face's background: the last cropped photo (kept under "dail"/"dial_custom_bg"), or
     * while there is none a plain black picture of the watch's size, written once.
     */
    public static String getDefaultBackgroundPath(Context context) {
        String saved = (String) SPUtils.get(context, "dail", "dial_custom_bg", "");
        if (saved != null && new File(saved).isFile()) {
            return saved;
        }
        File file = new File(FileUtils.getDirectory(context, Environment.DIRECTORY_PICTURES, "dial"), "dial_default_bg.png");
        if (!file.isFile()) {
            WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
            Bitmap bitmap = Bitmap.createBitmap(watchInfo != null ? watchInfo.getWidth() : 240,
                    watchInfo != null ? watchInfo.getHeight() : 240, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
            FileUtils.ensureDir(file.getParentFile());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new IllegalStateException("default background not saved: " + file, e);
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * The path of a file holding the image: a file path as it is, a file:// Uri as its path, and
     * any other Uri (content://) copied into the app's cache first.
     */
    public static String resolveImagePath(Context context, String image) {
        if (image == null || new File(image).isFile()) {
            return image;
        }
        Uri uri = Uri.parse(image);
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("image not readable: " + image, e);
        }
        return file.getAbsolutePath();
    }
}
