package com.cylalia.lib_core.common;

import android.content.Context;
import android.content.Intent;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.tool.SPUtils;

/**
 * App-level entry points for the watch services: the intent that opens the app from a
 * notification, and today's step count that the WeChat sport sync reports.
 */
public class AppNavigator {
    private static final AppNavigator INSTANCE = new AppNavigator();

    public static AppNavigator getInstance() {
        return INSTANCE;
    }

    public Intent getLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        return intent;
    }

    /** Today's steps as the WeChat sport sync last read them from the stored records. */
    public void setStepCount(int steps) {
        SPUtils.put(MyApp.getInstance(), "wx_step_count", steps);
        SPUtils.put(MyApp.getInstance(), "wx_step_time", System.currentTimeMillis());
    }
}
