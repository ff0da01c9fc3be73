package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' set-up (com.umeng.umsdk:common is served, but its classes don't
 * pass the JVM's bytecode verifier, so they can't load under Robolectric). Analytics is a host
 * that is not rebuilt here: the calls are accepted and nothing is collected or sent.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean preInitialized;
    private static boolean initialized;

    /** Before the user agreed to the privacy policy: the SDK may only note the app key. */
    public static void preInit(Context context, String appKey, String channel) {
        preInitialized = true;
    }

    /** After the user agreed: the SDK would start collecting. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
    }
}
