package storage;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files: a base folder in the app's own storage (external when the device
 * has it), and the watch-face ("dail") folder inside it.
 */
public class PathProvider {

    public static String getBaseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getDailRootPath(Context context) {
        return getBaseDir(context) + File.separator + "dail";
    }
}
