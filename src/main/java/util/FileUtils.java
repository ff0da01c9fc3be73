package util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers of the firmware screens.
 */
public class FileUtils {

    /** The whole content of the file; a missing or unreadable file throws. */
    public static byte[] readBytes(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }
}
