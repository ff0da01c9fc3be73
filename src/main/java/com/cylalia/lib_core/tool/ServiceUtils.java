/*
 * Asks the activity service for its running services and checks whether one has the given class
 * name. It returns false when the service or the list is unavailable.
 */
package com.cylalia.lib_core.tool;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Whether one of the app's services is running. */
public class ServiceUtils {

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // On newer Android versions this deprecated call lists only the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // The class name must match in full, package included; entries without a component are
            // skipped.
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
