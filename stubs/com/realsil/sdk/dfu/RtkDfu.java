// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu, not served): started after RtkCore.
package com.realsil.sdk.dfu;

import android.content.Context;

import com.realsil.sdk.core.RtkCore;

public class RtkDfu {
    private static boolean debug;

    public static void initialize(Context context, boolean debugEnabled) {
        if (RtkCore.getContext() == null) {
            throw new IllegalStateException("RtkCore.initialize must run first");
        }
        debug = debugEnabled;
    }

    public static boolean isDebug() {
        return debug;
    }
}
