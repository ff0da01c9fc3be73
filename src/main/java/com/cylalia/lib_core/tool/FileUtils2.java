package com.cylalia.lib_core.tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Whole-file reads for the transfers to the watch (firmware, dial images, dial parameters). A file
 * that cannot be read gives null.
 */
public class FileUtils2 {

    public static byte[] readBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogUtils.error("FileUtils2", "read failed: " + file + ", " + e.getMessage());
            return null;
        }
    }

    public static byte[] readFile(File file) {
        return readBytes(file);
    }

    public static byte[] readFileBytes(String path) {
        return path == null ? null : readBytes(new File(path));
    }

    public static String readString(File file) {
        byte[] bytes = readBytes(file);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Writes text to a file (UTF-8), replacing it; false when it cannot be written. */
    public static Boolean saveFile(File file, String text) {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
