package com.weldevo.zd.tool;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads and writes whole files; a read gives null when the file can't be read. */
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

    public static String readFile2String(File file) {
        byte[] bytes = readFile2BytesByStream(file);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Writes the text as the file's whole content (folders made as needed); false when it fails. */
    public static boolean writeFileFromString(File file, String content) {
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
