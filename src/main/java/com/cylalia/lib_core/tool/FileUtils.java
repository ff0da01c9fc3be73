/*
 * Works out folder paths in the app's external files area, falling back on internal storage, and
 * creates, deletes, lists and searches files and folders there. It reads and writes whole files
 * and adds image entries to the shared Pictures collection. Many public methods only call
 * getSubDirPath, createDir, deleteFile or write, so a change in one of those reaches every method
 * that calls it. Failures give false or null and log the IOException message through LogUtils
 * rather than throwing it. The path methods create nothing, while createFile, prepareFile, write
 * and copyFile make the parent folder first.
 */
package com.cylalia.lib_core.tool;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Files of the program. Its folders live in the app's external files area:
 * getExternalFilesDir(type)/sub (e.g. Downloads/dial, Downloads/music, Pictures/&lt;uid&gt;).
 */
public class FileUtils {

    // ---------------------------------------------------------------- folders

    /** The app's external files folder of the given type, falling back on the internal one. */
    public static String getTypeDirPath(Context context, String type) {
        // getExternalFilesDir gives null when external storage is not available, so the path falls
        // back on a folder named after type inside the internal files folder.
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type == null ? "" : type);
        }
        return dir.getAbsolutePath();
    }

    /** getTypeDirPath(type)/sub. The folder is not created. */
    public static String getSubDirPath(Context context, String type, String sub) {
        // Only joins the paths: type Download with sub "dial" gives <files folder>/Download/dial
        // whether or not it exists yet, so callers call createDir before they write.
        return new File(getTypeDirPath(context, type), sub).getAbsolutePath();
    }

    /**
     * This and the other methods down to getFilePathPrefix give exactly what getSubDirPath gives.
     */
    public static String getDirPath(Context context, String type, String sub) {
        return getSubDirPath(context, type, sub);
    }

    public static String getDir(Context context, String type, String sub) {
        return getSubDirPath(context, type, sub);
    }

    public static String getDirectory(Context context, String type, String sub) {
        return getSubDirPath(context, type, sub);
    }

    public static String getExternalDir(Context context, String type, String sub) {
        return getSubDirPath(context, type, sub);
    }

    public static String getExternalDirPath(Context context, String type, String sub) {
        return getSubDirPath(context, type, sub);
    }

    public static String getExternalDirectory(Context context, String type, String sub) {
        return getSubDirPath(context, type, sub);
    }

    public static String getExternalFilesPath(Context context, String type, String sub) {
        return getSubDirPath(context, type, sub);
    }

    public static String getPublicDir(Context context, String type, String sub) {
        return getSubDirPath(context, type, sub);
    }

    public static String getUserDir(Context context, String type, String sub) {
        return getSubDirPath(context, type, sub);
    }

    public static String getAppDir(Context context, String type, String sub) {
        return getSubDirPath(context, type, sub);
    }

    public static String getFilePathPrefix(Context context, String type, String sub) {
        return getSubDirPath(context, type, sub);
    }

    /** Creates the folder and its parents; true when it exists afterwards. */
    public static boolean createDir(File dir) {
        // isDirectory is checked first because mkdirs gives false for a folder that already
        // exists. A null folder, or a plain file at that path, gives false.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean ensureDir(File dir) {
        return createDir(dir);
    }

    public static boolean makeDirs(File dir) {
        return createDir(dir);
    }

    public static boolean createDirectory(File dir) {
        return createDir(dir);
    }

    public static boolean ensureDirectory(File dir) {
        return createDir(dir);
    }

    public static boolean createOrExistsDir(String dirPath) {
        return createDir(new File(dirPath));
    }

    public static boolean createOrExistsDir(File dir) {
        return createDir(dir);
    }

    // ---------------------------------------------------------------- files

    /** Creates the file (and its folder) when missing; true when it exists afterwards. */
    public static boolean createFile(File file) {
        // An existing path reports whether it is a file, so a folder with that name gives false
        // and nothing is created.
        if (file.exists()) {
            return file.isFile();
        }
        // The result is not checked: if the folder cannot be made, createNewFile throws
        // IOException and false is returned.
        createDir(file.getParentFile());
        try {
            return file.createNewFile();
        } catch (IOException e) {
            LogUtils.e("FileUtils", "createFile error = " + e.getMessage());
            return false;
        }
    }

    public static boolean createOrExistsFile(File file) {
        return createFile(file);
    }

    /** Removes an existing file so that it can be written anew, and makes its folder. */
    public static void prepareFile(File file) {
        if (file.exists()) {
            // The result of delete is ignored, and File.delete cannot remove a folder that still
            // holds entries.
            file.delete();
        }
        createDir(file.getParentFile());
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Contents go first, depth first, because File.delete fails on a folder that is not empty.
        // The children's results are not checked, so the returned value is only that of the top
        // delete.
        if (file.isDirectory()) {
            // listFiles gives null on an I/O error, so that folder is skipped.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    public static boolean deleteDir(String path) {
        return deleteFile(new File(path));
    }

    public static boolean deletePath(String path) {
        return deleteFile(new File(path));
    }

    /** Deletes what the folder holds and keeps the folder. */
    public static void clearDir(File dir) {
        // If dir is not a folder, listFiles gives null and nothing happens; the folder itself is
        // never deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /** The files in the folder, sorted by name (DeviceSyncManager.uploadFiles sends these). */
    public static List<File> listFiles(String dirPath) {
        List<File> files = new ArrayList<>();
        // An empty prefix matches every name, since startsWith("") is always true.
        for (String path : listFiles(dirPath, "")) {
            files.add(new File(path));
        }
        return files;
    }

    /** Absolute paths of the files in the folder whose names start with prefix, sorted by name. */
    public static List<String> listFiles(String dirPath, String prefix) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            // String.compareTo compares char values, so the order is case-sensitive and not
            // numeric: "B.bin" comes before "a.bin", and "10.bin" before "9.bin".
            Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
            for (File f : files) {
                // Subfolders are left out; the listing does not search inside them.
                if (f.isFile() && f.getName().startsWith(prefix)) {
                    paths.add(f.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /** Paths of the files under the folder (searched through) whose names contain name. */
    public static ArrayList<String> findFiles(String dirPath, String name) {
        ArrayList<String> found = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File f : files) {
                // Subfolders are searched first, and their matches join the list at their place in
                // listFiles order, which is not sorted. contains is case-sensitive, and an empty
                // name matches every file.
                if (f.isDirectory()) {
                    found.addAll(findFiles(f.getAbsolutePath(), name));
                } else if (f.getName().contains(name)) {
                    found.add(f.getAbsolutePath());
                }
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- read / write

    public static byte[] readBytes(String path) {
        File file = new File(path);
        try (InputStream in = new FileInputStream(file)) {
            // The array takes the length the file has when opened. The loop runs again because
            // read may return fewer bytes than asked, and it stops when the array is full or the
            // stream ends.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            LogUtils.e("FileUtils", "readBytes error = " + e.getMessage());
            // A missing file also lands here, since FileNotFoundException is an IOException.
            return null;
        }
    }

    /** Writes the text as the whole content of the file. */
    public static boolean writeFile(String path, String content) {
        return write(new File(path), content.getBytes(StandardCharsets.UTF_8), false);
    }

    public static boolean appendFile(String path, String content) {
        return write(new File(path), content.getBytes(StandardCharsets.UTF_8), true);
    }

    public static boolean writeBytes(byte[] data, File file) {
        return write(file, data, false);
    }

    public static boolean writeBytesToFile(byte[] data, File file) {
        return write(file, data, false);
    }

    private static boolean write(File file, byte[] data, boolean append) {
        // The parent folder is made first so that writes into a new folder succeed. append false
        // truncates the file, and true adds the data after its end.
        createDir(file.getParentFile());
        try (OutputStream os = new FileOutputStream(file, append)) {
            os.write(data);
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtils", "write error = " + e.getMessage());
            return false;
        }
    }

    public static boolean copyFile(String fromPath, String toPath) {
        File to = new File(toPath);
        // The target is replaced, and its folder made, before the source is opened; a missing
        // source then gives false, and the target has already been opened for writing.
        createDir(to.getParentFile());
        try (InputStream in = new FileInputStream(fromPath); OutputStream os = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtils", "copyFile error = " + e.getMessage());
            return false;
        }
    }

    // ---------------------------------------------------------------- uris

    /** A new entry in the shared Pictures collection for a camera or crop result. */
    public static Uri createImageUri(Context context, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The entry goes under the shared Pictures folder, with the MIME type always image/png
        // whatever extension fileName has. The resolver's insert gives the new content Uri, or
        // null if the insert fails.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The same as createImageUri: a new Pictures entry that remains after use and is not deleted
     * here.
     */
    public static Uri createTempUri(Context context, String fileName) {
        return createImageUri(context, fileName);
    }
}
