// Stand-in for the htsmart wristband2 SDK (not served): the entry point that owns the one
// WristbandManager of the process.
package com.htsmart.wristband2;

import android.content.Context;

public class WristbandApplication {
    private static Context context;
    private static WristbandManager manager;
    private static boolean debugEnable;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }

    public static synchronized WristbandManager getWristbandManager() {
        if (context == null) {
            throw new IllegalStateException("WristbandApplication.init was not called");
        }
        if (manager == null) {
            manager = new WristbandManager(context);
        }
        return manager;
    }
}
