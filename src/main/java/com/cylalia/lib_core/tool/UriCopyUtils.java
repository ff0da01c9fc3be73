package com.cylalia.lib_core.tool;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked document (content uri) into a file of the app, e.g. an e-book before it goes to
 * the watch.
 */
public class UriCopyUtils {

    /** Copies the uri's content to dest (folders made as needed); false when it fails. */
    public static boolean copyToFile(Context context, Uri src, File dest) {
        FileUtils.createDir(dest.getParentFile());
        try (InputStream in = context.getContentResolver().openInputStream(src);
             OutputStream os = new FileOutputStream(dest)) {
            if (in == null) {
                return false;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("UriCopyUtils", "copyToFile error = " + e.getMessage());
            return false;
        }
    }
}
