package storage;

import android.content.Context;

import java.io.File;

/**
 * Folders of the watch-face maker and the camera (photos, video frames and their output), all
 * under one base folder of the app's files, so clearing the base removes exactly these. Each
 * getter creates its folder when missing.
 */
public class PathProvider {

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The base folder: files/watchface in the app's external area (internal when absent). */
    public static File getBaseDir(Context context) {
        File root = context.getExternalFilesDir(null);
        return dir(root != null ? root : context.getFilesDir(), "watchface");
    }

    public static String getRootPath(Context context) {
        return getBaseDir(context).getAbsolutePath();
    }

    /** Custom watch-face pictures ("dail"). */
    public static String getDailRootPath(Context context) {
        return dir(getBaseDir(context), "dail").getAbsolutePath();
    }

    /** Where a video face is assembled (frames, the target video). */
    public static String getWorkDir(Context context) {
        return dir(getBaseDir(context), "work").getAbsolutePath();
    }

    public static String getTempDir(Context context) {
        return dir(new File(getWorkDir(context)), "temp").getAbsolutePath();
    }

    public static String getOutputDir(Context context) {
        return dir(new File(getWorkDir(context)), "output").getAbsolutePath();
    }

    public static String getDownloadPath(Context context) {
        return dir(getBaseDir(context), "download").getAbsolutePath();
    }

    /** Frames cut from a video, in the app's cache. */
    public static String getCacheRoot(Context context) {
        return dir(context.getCacheDir(), "watchface").getAbsolutePath();
    }
}
