package com.cylalia.lib_core.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.service.notification.NotificationListenerService;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * The app's link to the system's notifications. restart() makes the system bind the notification
 * listener (NotificationReceiver) afresh, so forwarding to the watch resumes, e.g. after an app
 * was installed on the watch.
 */
public class SystemHelper {

    private static final SystemHelper INSTANCE = new SystemHelper();
    private static final String LISTENER = "com.cylalia.lib_core.notification.NotificationReceiver";

    public static SystemHelper getInstance() {
        return INSTANCE;
    }

    public void restart() {
        Context context = AppUtils.context;
        ComponentName listener = new ComponentName(context, LISTENER);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(listener, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(listener, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        NotificationListenerService.requestRebind(listener);
    }
}
