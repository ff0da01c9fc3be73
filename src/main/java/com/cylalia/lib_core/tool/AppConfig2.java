package com.cylalia.lib_core.tool;

/**
 * App-wide configuration and run-time flags, read and set as static fields. SdkInitializer fills
 * in the version values when the application starts.
 */
public class AppConfig2 {
    /** Umeng app key. */
    public static String appKey = "YOUR_UMENG_APPKEY";
    /** QQ Connect app id. */
    public static String qqAppId = "YOUR_QQ_APP_ID";
    /** The app's number at the server ("app" in requests); null when none is set. */
    public static Integer cachedNumber;
    /** The installed version name, sent with requests. */
    public static String versionName = "";
    /** The installed version code; a server version above it is an update. */
    public static int deviceType;
    /** Notification id of the foreground notification; must not be 0. */
    public static int serverPort = 1001;
    public static boolean debugMode;
    public static boolean isDarkMode;
    /** Requests go to the Chinese ("cn") store instead of Google Play ("gp"). */
    public static boolean isAutoConnect;
    /** Adverts (the warm-start splash) are switched on. */
    public static boolean isRegistered;
    public static boolean isNotifyEnabled;
    public static boolean isAgreed;
    public static boolean isForeground;
    public static boolean isSyncing;
    public static boolean isUpdating;
    public static boolean isRestarting;
    /** Remaining coupon count. */
    public static int retryCount;
    /** Strava access token, null when not linked. */
    public static String selectedDevice;
    public static boolean GAME_MEMBER_ENABLED = true;
    public static boolean WX_VERIFY_ENABLED = true;
}
