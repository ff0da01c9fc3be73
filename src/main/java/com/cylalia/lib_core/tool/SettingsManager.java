package com.cylalia.lib_core.tool;

/**
 * The app's configuration, read and set as static fields: what the build is (package, version,
 * flavour, the ids it presents to the server and to the sign-in and analytics hosts) and the
 * switches the server's app config and the screens set while the app runs. SdkInitializer fills
 * in the version values when the application starts.
 */
public class SettingsManager {

    // ---------------------------------------------------------------- the build

    public static final String packageName = "com.cylalia.lib_core";
    /** The installed version name, sent with requests. */
    public static String versionName = "";
    /** The installed version code; a server version above it is an update. */
    public static int deviceType;
    public static final String flavor = "WearPro";
    public static final String appTag = flavor;
    /** The app's number at the server ("app" in requests), as the other generation sends it. */
    public static Integer cachedNumber = 7;
    public static boolean debugMode;
    /** Umeng app key. */
    public static String appKey = "YOUR_UMENG_APPKEY";
    /** QQ Connect app id. */
    public static String qqAppId = "YOUR_QQ_APP_ID";
    public static String wechatAppId = "";
    public static String buglyAppId = "";
    /** Notification id of the foreground notification; must not be 0. */
    public static int serverPort = 1001;

    // ---------------------------------------------------------------- set while the app runs

    /** Requests go to the Chinese ("cn") store and region instead of Google Play ("gp", "us"). */
    public static boolean isAutoConnect;
    /** Member (VIP) features are offered. */
    public static boolean isSyncing;
    /** Adverts (the warm-start splash; the server's Huawei ad switch) are switched on. */
    public static boolean isRegistered;
    public static boolean isForeground;
    /** The app config has been loaded from the server. */
    public static boolean isLoaded;
    /** The app config request is made again at the next start. */
    public static boolean isRestarting;
    public static boolean isUpdating;
    public static boolean isOffline;
    public static boolean hasNewVersion;
    public static boolean isMapEnabled = true;
    public static boolean darkMode;
    public static boolean isNotifyEnabled;
    public static boolean isAgreed;
    public static boolean watchFaceMemberEntry;
    public static boolean dialMemberSwitch;
    public static boolean GAME_MEMBER_ENABLED = true;
    public static boolean WX_VERIFY_ENABLED = true;
    public static int lastSelectedIndex;
    public static Integer dialMarketType = 0;
    /** Strava access token, null when not linked. */
    public static String selectedDevice;
    /** Remaining watch-face coupon count. */
    public static int retryCount;
}
