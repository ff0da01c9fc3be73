// Stand-in for the Realtek Bluetooth SDK (com.realsil.sdk, not served): keeps the application
// context and the log settings the SDK is started with.
package com.realsil.sdk.core;

import android.content.Context;

public class RtkCore {
    private static Context context;
    private static RtkConfigure configure;

    public static void initialize(Context appContext, RtkConfigure rtkConfigure) {
        context = appContext.getApplicationContext();
        configure = rtkConfigure;
    }

    public static Context getContext() {
        return context;
    }

    public static RtkConfigure getConfigure() {
        return configure;
    }
}
