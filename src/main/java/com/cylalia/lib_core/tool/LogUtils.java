/*
 * Sends each log line to logcat and, while isDebug is true, also appends it with a timestamp to
 * one shared in-memory buffer that is trimmed once it passes about 512K characters. Every public
 * logging method funnels into write and differs only in priority and default tag. The file side
 * names the log folder under Downloads, lists its plain or crash files newest first, and packs
 * files into zip archives for sharing.
 */
package com.cylalia.lib_core.tool;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The program's log. Each line goes to logcat and, while logging is on (isDebug, set from the
 * "is_log" preference), also to the in-memory buffer that the log-sharing screens write to a file.
 * A tag may be a String or a Class (its simple name is used).
 */
public class LogUtils {

    /**
     * Read on every write: clearing it stops only the buffering, and logcat output goes on.
     */
    public static boolean isDebug = true;

    /** Lines logged since the buffer was last written out. */
    public static final StringBuilder buffer = new StringBuilder();
    /** The same buffer, under the name the sign-in screen uses. */
    public static final StringBuilder logBuffer = buffer;

    /**
     * Counted in chars of the StringBuilder, not bytes.
     */
    private static final int MAX_BUFFER = 512 * 1024;

    /**
     * A Class gives its simple name, and anything else gives String.valueOf, so a null tag becomes
     * "null".
     */
    private static String tagOf(Object tag) {
        if (tag instanceof Class) {
            return ((Class<?>) tag).getSimpleName();
        }
        return String.valueOf(tag);
    }

    /**
     * Logcat gets the line first, and then the buffer gets it under the buffer's own lock, so
     * lines from several threads are not interleaved.
     */
    private static void write(int priority, Object tag, Object msg) {
        String t = tagOf(tag);
        String m = String.valueOf(msg);
        Log.println(priority, t, m);
        if (isDebug) {
            synchronized (buffer) {
                // Trimming happens before the append, so the buffer can pass MAX_BUFFER by one
                // line until the next call. At 524,289 chars it deletes the first 262,145 and
                // keeps the newest 262,144, which can cut an old line in half.
                if (buffer.length() > MAX_BUFFER) {
                    buffer.delete(0, buffer.length() - MAX_BUFFER / 2);
                }
                buffer.append(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss.SSS")).append(' ')
                        .append(t).append(": ").append(m).append('\n');
            }
        }
    }

    /**
     * Space-separated, with null parts written as "null".
     */
    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(p);
        }
        return sb.toString();
    }

    public static void d(Object tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    /**
     * The varargs forms write msg, a space and the joined rest, so d("T", "a", 1, 2) logs "a 1 2",
     * and with no extra arguments a trailing space is left.
     */
    public static void d(Object tag, Object msg, Object... more) {
        write(Log.DEBUG, tag, msg + " " + join(more));
    }

    public static void debug(Object tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(Object tag, Object msg, Object... more) {
        write(Log.DEBUG, tag, msg + " " + join(more));
    }

    public static void info(Object msg) {
        write(Log.INFO, "LogUtils", msg);
    }

    public static void info(Object tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(Object tag, Object msg, Object... more) {
        write(Log.INFO, tag, msg + " " + join(more));
    }

    public static void log(Object msg) {
        write(Log.DEBUG, "LogUtils", msg);
    }

    public static void log(Object tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void i(Object msg) {
        write(Log.INFO, "LogUtils", msg);
    }

    public static void i(Object tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void i(Object tag, Object msg, Object... more) {
        write(Log.INFO, tag, msg + " " + join(more));
    }

    public static void error(Object msg) {
        write(Log.ERROR, "LogUtils", msg);
    }

    public static void error(Object tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logClass(Object tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void e(Object tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void warn(Object tag, Object msg) {
        write(Log.WARN, tag, msg);
    }

    public static void warn(Object tag, Object msg, Object... more) {
        write(Log.WARN, tag, msg + " " + join(more));
    }

    public static void warning(Object tag, Object msg) {
        write(Log.WARN, tag, msg);
    }

    public static void record(Object tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void v(Object tag, Object msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void verbose(Object tag, Object msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void w(Object tag, Object msg) {
        write(Log.WARN, tag, msg);
    }

    public static void print(Object msg) {
        write(Log.DEBUG, "LogUtils", msg);
    }

    public static void print(Object tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void print(Object tag, Object msg, Object... more) {
        write(Log.DEBUG, tag, msg + " " + join(more));
    }

    public static void logInfo(Object tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logWarn(Object tag, Object msg) {
        write(Log.WARN, tag, msg);
    }

    public static void logDetail(Object tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logDebug(Object tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logMessage(Object tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logRealtime(Object tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logTag(Object tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void r(Object tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void trace(Object tag, Object msg) {
        write(Log.VERBOSE, tag, msg);
    }

    /**
     * AppUtils.context must be set before any file method runs.
     */
    private static File logDir() {
        return new File(FileUtils.getSubDirPath(AppUtils.context, Environment.DIRECTORY_DOWNLOADS, "log"));
    }

    /** The file the buffered lines are appended to when the log is shared. */
    public static String getLogFilePath() {
        File dir = logDir();
        // Creates the folder so that the returned path can be opened for writing straight away.
        FileUtils.createDir(dir);
        return new File(dir, "app.log").getAbsolutePath();
    }

    /**
     * The log files, newest first; the current log file is always the first entry. With crash
     * set, only crash logs (named crash*) are listed.
     */
    public static List<String> getLogFiles(boolean crash) {
        List<String> paths = new ArrayList<>();
        if (!crash) {
            // The current log path is listed even when the file does not exist yet. The loop's
            // contains check stops it from appearing twice.
            paths.add(getLogFilePath());
        }
        // listFiles returns null when the folder is missing or unreadable, and the list then holds
        // only the current path, or nothing with crash set.
        File[] files = logDir().listFiles();
        if (files != null) {
            // Sorted by last-modified time, newest first.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File f : files) {
                // The comparison with crash keeps crash* files when crash is true and every other
                // file when it is false.
                if (f.isFile() && f.getName().startsWith("crash") == crash && !paths.contains(f.getAbsolutePath())) {
                    paths.add(f.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /** Writes the given files (File or path String entries) into one zip archive. */
    public static void zipFiles(List files, String zipPath) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (Object o : files) {
                File f = o instanceof File ? (File) o : new File(String.valueOf(o));
                if (!f.isFile()) continue;
                // Entries use only the file name, so two files with the same name make
                // putNextEntry throw a ZipException.
                zos.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    byte[] buf = new byte[8192];
                    int n;
                    // read returns -1 at the end of the file, which ends the loop.
                    while ((n = in.read(buf)) > 0) {
                        zos.write(buf, 0, n);
                    }
                }
                zos.closeEntry();
            }
        }
    }

    /** Zips the watch's log folder (Downloads/wx) into zipPath. */
    public static void zipWxLogs(String zipPath) {
        // Subfolders are passed along too, but zipFiles skips anything that is not a file. A
        // missing folder gives an archive with no entries.
        File wxDir = new File(FileUtils.getSubDirPath(AppUtils.context, Environment.DIRECTORY_DOWNLOADS, "wx"));
        List<File> files = new ArrayList<>();
        File[] list = wxDir.listFiles();
        if (list != null) {
            files.addAll(Arrays.asList(list));
        }
        try {
            zipFiles(files, zipPath);
        } catch (IOException e) {
            error("LogUtils", "zipWxLogs error = " + e.getMessage());
        }
    }
}
