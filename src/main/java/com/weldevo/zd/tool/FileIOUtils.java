package com.weldevo.zd.tool;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Reads a whole file; null when it can't be read. */
public class FileIOUtils {

    public static byte[] readFile2BytesByStream(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static byte[] readFile2BytesByMap(String path) {
        return readFile2BytesByStream(new File(path));
    }
}
