/*
 * Unpacks a zip file in one pass: each entry's name is resolved against the folder and checked,
 * then made as a folder or copied through one 8 KB buffer, replacing any file already there.
 */
package com.cylalia.lib_core.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts zip archives (watch-face packages, offline maps).
 */
public class ZipUtils {

    /**
     * Extracts every entry of the archive into the folder, keeping the entry paths. An entry whose
     * path would leave the folder is skipped.
     */
    public static void unzip(String zipPath, String targetDir) throws IOException {
        File target = new File(targetDir);
        target.mkdirs();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            // The trailing separator makes the prefix test exact: a sibling such as "maps2" next
            // to "maps" fails it, and so does an entry naming the folder itself.
            String root = target.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, so each pass of this loop
                    // copies one entry only.
                    while ((n = zis.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }

    public static void extractZip(String zipPath, String targetDir) throws IOException {
        unzip(zipPath, targetDir);
    }
}
