package com.cylalia.lib_core.tool;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The token a login without an account is made with: the device's advertising id (OAID) when the
 * system gave one, otherwise the device's Android id. Empty when the device has neither.
 */
public class ChannelConfig {

    public static String getLoginToken(Activity activity, Context context, String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
