package com.weldevo.zd.tool;

import android.content.Context;

import com.cylalia.lib_core.tool.DensityUtils;

/** The other generation's screen-size helpers, on the program's DensityUtils. */
public class WindowUtils {

    public static int dipToPx(Context context, float dip) {
        return DensityUtils.dp2px(context, dip);
    }

    public static int getScreenWight(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
