/*
 * Holds the application context in static fields that init fills, and getString, showToast and
 * download read them, so init must run before those are called. A handler on the main looper
 * carries work from any thread to the main thread through runOnMainThread, which toasts and all
 * download callbacks pass through. download does its network, file and unzip work on the shared
 * cached executor and reports back on the main thread. Many public methods are aliases that
 * delegate to one implementation, so behaviour changes belong in the method they call.
 */
package com.cylalia.lib_core.tool;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application-wide helpers: the application context (set by init from MyApp), resources, the main
 * thread, toasts, unit conversions and small text/html formatting.
 */
public class AppUtils {

    /** The application context; set once by init. */
    public static Context context;
    /** The same context, under the name some screens use. */
    public static Context appContext;

    /** Background work of the program (file writes, packet assembly, zipping). */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Created when the class loads and bound to the main looper, so anything posted here runs on
     * the main thread whatever thread posts it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context ctx) {
        // Storing the application context rather than ctx keeps a passed activity from being held
        // by the static field. ctx is the fallback when no application context is returned.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appContext = context;
    }

    /**
     * Reads the static context, so calling this before init throws a NullPointerException.
     */
    public static String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * args fill the resource's format placeholders in order, like String.format.
     */
    public static String getFormattedString(Context ctx, int resId, Object... args) {
        return ctx.getString(resId, args);
    }

    // ---------------------------------------------------------------- threads

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runOnMainThread(Runnable runnable) {
        // The current thread is the main thread exactly when its looper is the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs synchronously, so its effects are done before this method returns. Off the main
            // thread the runnable only runs later.
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void showToast(String message) {
        // Routed through runOnMainThread because a Toast must be shown from the main thread. It
        // uses the static context, so it needs init.
        runOnMainThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    public static void showMessage(String message) {
        showToast(message);
    }

    public static void printLog(String message) {
        LogUtils.d("AppUtils", message);
    }

    // ---------------------------------------------------------------- units

    public static float dp2px(float dp) {
        // Uses the system display metrics rather than a context's. For example, at density 2.0, 8
        // dp gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static float dpToPx(float dp) {
        return dp2px(dp);
    }

    public static float toPx(float dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getNavigationBarHeight(Context ctx) {
        Resources res = ctx.getResources();
        // Looks up the platform's own dimension resource by name. An id of 0 means it was not
        // found, and the method then returns 0.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Kilometres to miles. */
    public static float toImperialDistance(float km) {
        // For example, 10 km gives 6.2137 miles.
        return km * 0.62137f;
    }

    /** Two decimals, e.g. 3.456 -> "3.46". */
    public static String formatNumber(double value) {
        // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale is.
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    public static String formatImperial(double value) {
        return formatNumber(value);
    }

    /** Seconds as mm:ss (hh:mm:ss from an hour on). */
    public static String formatTime(int seconds) {
        // For example, 3725 s gives h=1, m=2, s=5 and "01:02:05", while 125 s gives h=0 and
        // "02:05".
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", m, s);
    }

    // ---------------------------------------------------------------- html text

    public static Spanned fromHtml(String html) {
        // This overload of Html.fromHtml exists from API 24 on.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned toSpanned(String html) {
        return fromHtml(html);
    }

    public static Spanned toHtmlText(String html) {
        return fromHtml(html);
    }

    /** The text as html in the given colour ("#RRGGBB"), bold when asked. */
    public static String getColoredText(String text, String color, boolean bold) {
        // text and color are inserted as they are, so any markup in text is also interpreted when
        // the result goes through fromHtml.
        String font = "<font color='" + color + "'>" + text + "</font>";
        return bold ? "<b>" + font + "</b>" : font;
    }

    /**
     * The text as html in the given colour, smaller than the text around it when size (sp) is
     * under the default 14sp: fromHtml knows no font sizes, only small and big.
     */
    public static String styledText(String text, float size, String color) {
        String colored = getColoredText(text, color, false);
        // 14f is the threshold, so size 12 gets wrapped in small and sizes 14 or more are left as
        // they are.
        return size < 14f ? "<small>" + colored + "</small>" : colored;
    }

    public static String colorText(String text, String color, boolean bold) {
        return getColoredText(text, color, bold);
    }

    public static String toColorHtml(String text, String color, boolean bold) {
        return getColoredText(text, color, bold);
    }

    public static String colorSpan(int color, String text) {
        // The mask drops the alpha byte before formatting six hex digits. For example, 0xFF3366CC
        // gives "#3366CC" and 0xFF gives "#0000FF".
        return getColoredText(text, String.format("#%06X", 0xFFFFFF & color), false);
    }

    // ---------------------------------------------------------------- system

    public static boolean isAppInstalled(Context ctx, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package. From Android 11
            // on, packages that are not visible to this app are also reported as not installed.
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A string meta-data value of the application's manifest entry; null when absent. */
    public static String getMetaData(Context ctx, String key) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // metaData is null when the application entry declares no meta-data at all.
            if (meta == null || meta.get(key) == null) {
                return null;
            }
            // String.valueOf also turns non-string values into text, so an integer value 5 gives
            // "5".
            return String.valueOf(meta.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getConfigValue(Context ctx, String key) {
        return getMetaData(ctx, key);
    }

    /** Offset of the local time zone from UTC, in minutes. */
    public static int getTimeZoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        // getOffset includes daylight saving at the current instant. For example, UTC+8 gives 480.
        return tz.getOffset(System.currentTimeMillis()) / 60000;
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /** The device's first non-loopback IPv4 address, or "" when there is none. */
    public static String getIpAddress() {
        try {
            // The first qualifying address wins, in the order the system lists interfaces and
            // addresses. Any exception, including a null interface list, falls to the catch and
            // returns "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("AppUtils", "getIpAddress error = " + e.getMessage());
        }
        return "";
    }

    // ---------------------------------------------------------------- files

    /** The display name of a content or file uri. */
    public static String getFileName(Context ctx, Uri uri) {
        // Only content uris are queried for OpenableColumns.DISPLAY_NAME. Other uris, and content
        // uris without that column, fall through to the last segment of the path.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            }
        }
        return new File(String.valueOf(uri.getPath())).getName();
    }

    /**
     * A file path for the uri: the path itself for a file uri, else the content copied into the
     * cache directory. Null when it can't be read.
     */
    public static String getPathFromUri(Context ctx, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A uri with no scheme is treated as a plain file path and returned without copying.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        // Only the name part of the display name is kept, so the copy always lands directly in the
        // cache directory. A later uri with the same name overwrites it.
        File out = new File(ctx.getCacheDir(), new File(getFileName(ctx, uri)).getName());
        try (InputStream in = ctx.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // openInputStream may return null, and the method then returns null.
            if (in == null) {
                return null;
            }
            copy(in, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.e("AppUtils", "getPathFromUri error = " + e.getMessage());
            return null;
        }
    }

    /** Copies the image file into the shared Pictures collection under the given name. */
    public static boolean saveImageToGallery(Context ctx, String imagePath, String name) {
        ContentValues values = new ContentValues();
        // ".jpg" is appended to name, and the entry is labelled image/jpeg whatever the source
        // file holds.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The RELATIVE_PATH column exists only from API 29 on.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // insert returns null when the media store cannot create the entry.
        Uri uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(imagePath);
             OutputStream os = ctx.getContentResolver().openOutputStream(uri)) {
            if (os == null) {
                return false;
            }
            copy(in, os);
            return true;
        } catch (IOException e) {
            LogUtils.e("AppUtils", "saveImageToGallery error = " + e.getMessage());
            return false;
        }
    }

    /**
     * Shared by getPathFromUri and saveImageToGallery. It copies in 8 KB chunks until read returns
     * -1 at end of stream and leaves closing the streams to the callers.
     */
    private static void copy(InputStream in, OutputStream os) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            os.write(buf, 0, n);
        }
    }

    /**
     * download calls every method of this callback on the main thread. errCode holds either an
     * HTTP status code or an exception message.
     */
    public interface DownloadCallback {
        void onSuccess(String data);

        void onProgress(int progress);

        void onError(String errCode);
    }

    /**
     * Downloads url into the app's Downloads/download folder on the executor and reports the
     * file's path (or, with unzip, the folder it was extracted to) on the main thread. An existing
     * file is reused unless overwrite is set.
     */
    public static void download(String url, boolean unzip, boolean overwrite, DownloadCallback callback) {
        // Each call is a separate task on the shared cached pool, so there is no limit on
        // concurrent downloads.
        executor.execute(() -> {
            File dir = new File(FileUtils.getSubDirPath(context, Environment.DIRECTORY_DOWNLOADS, "download"));
            FileUtils.createDir(dir);
            // The file name is everything after the last '/', so ".../files/maps.zip" is saved as
            // "maps.zip".
            String name = url.substring(url.lastIndexOf('/') + 1);
            File file = new File(dir, name);
            try {
                // When the file exists and overwrite is false, no request is made and the existing
                // file's path (or the unzip result) is reported.
                if (overwrite || !file.exists()) {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        conn.disconnect();
                        // Any status other than 200 is reported as its number, for example "404",
                        // and no file is written.
                        runOnMainThread(() -> callback.onError(String.valueOf(code)));
                        return;
                    }
                    // The length is -1 when the server does not send it, and then onProgress is
                    // never called.
                    long total = conn.getContentLengthLong();
                    try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int last = -1;
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            os.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                // For example, 512000 of 2048000 bytes gives 25. Progress is
                                // posted only when the percentage changes, so there are at most
                                // 101 posts per download.
                                int progress = (int) (done * 100 / total);
                                if (progress != last) {
                                    last = progress;
                                    runOnMainThread(() -> callback.onProgress(progress));
                                }
                            }
                        }
                    } catch (IOException e) {
                        // Removing the partial file keeps a later call without overwrite from
                        // reusing a truncated download.
                        file.delete();
                        throw e;
                    } finally {
                        // In finally, so the connection is released on both the success and the
                        // failure path.
                        conn.disconnect();
                    }
                }
                String result = file.getAbsolutePath();
                if (unzip) {
                    // A trailing ".zip" is stripped for the folder name, so "maps.zip" is
                    // extracted into "maps" beside it.
                    File target = new File(dir, name.replaceAll("\\.zip$", ""));
                    ZipUtils.unzip(file.getAbsolutePath(), target.getAbsolutePath());
                    result = target.getAbsolutePath();
                }
                // Copied into an effectively final variable so the lambda can capture it.
                String path = result;
                runOnMainThread(() -> callback.onSuccess(path));
            } catch (Exception e) {
                // Network, file and unzip failures all end here. A null message is sent as the
                // text "null" by String.valueOf.
                runOnMainThread(() -> callback.onError(String.valueOf(e.getMessage())));
            }
        });
    }
}
