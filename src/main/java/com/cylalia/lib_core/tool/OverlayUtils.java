package com.cylalia.lib_core.tool;

import android.content.Context;
import android.provider.Settings;

/**
 * The "display over other apps" permission, which incoming-call and find-phone screens need.
 */
public class OverlayUtils {

    public static boolean hasPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * Once the permission is granted the stored "Overlays_Permission" flag says so, and the
     * permission prompt of the main screen is not offered again.
     */
    public static void ensurePermission(Context context) {
        if (hasPermission(context)) {
            SPUtils.put(context, "Overlays_Permission", true);
        }
    }
}
