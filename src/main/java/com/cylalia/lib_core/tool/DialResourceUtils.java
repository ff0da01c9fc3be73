package com.cylalia.lib_core.tool;


/** The files of the watch-face (dial) resources: here, the bytes of one image file. */
public class DialResourceUtils {

    public static byte[] loadBytes(String path) {
        byte[] bytes = FileUtils2.readFileBytes(path);
        if (bytes == null) {
            throw new IllegalArgumentException("dial resource not readable: " + path);
        }
        return bytes;
    }
}
