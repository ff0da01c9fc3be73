package com.weldevo.zd.tool.keeplive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Keeps a workout running in the background: asks the system to leave the app out of its battery
 * optimisation, so that location and the watch link go on while the screen is off.
 */
public class IntentWrapper {

    /**
     * Opens the system's request to ignore battery optimisations for this app, with the reason
     * shown to the user; where the system has no such screen, its battery settings.
     */
    public static void whiteListMatters(Activity activity, String reason) {
        Toast.makeText(activity, reason, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName()));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        }
        activity.startActivity(intent);
    }
}
