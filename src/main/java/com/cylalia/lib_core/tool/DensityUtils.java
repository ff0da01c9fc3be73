package com.cylalia.lib_core.tool;

import android.app.Activity;
import android.content.Context;

/**
 * Screen sizes and dp conversion for layouts built in code.
 */
public class DensityUtils {

    /** dp to whole pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth(Activity activity) {
        return getScreenWidth(activity);
    }
}
