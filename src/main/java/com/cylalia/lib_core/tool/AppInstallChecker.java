/*
 * Reports whether either of two payment apps is installed by passing its fixed package name to
 * AppUtils.isAppInstalled. The other methods are alternate spellings that delegate to these two
 * checks, so a package name only needs changing in its constant.
 */
package com.cylalia.lib_core.tool;

import android.content.Context;

/**
 * Whether the payment apps are installed, checked before paying with them.
 */
public class AppInstallChecker {

    private static final String WECHAT = "com.tencent.mm";
    private static final String ALIPAY = "com.eg.android.AlipayGphone";

    public static boolean isWechatInstalled(Context context) {
        return AppUtils.isAppInstalled(context, WECHAT);
    }

    public static boolean isWeChatInstalled(Context context) {
        return isWechatInstalled(context);
    }

    public static boolean isWxInstalled(Context context) {
        return isWechatInstalled(context);
    }

    public static boolean isAlipayInstalled(Context context) {
        return AppUtils.isAppInstalled(context, ALIPAY);
    }

    public static boolean isAliPayInstalled(Context context) {
        return isAlipayInstalled(context);
    }

    public static boolean isAliInstalled(Context context) {
        return isAlipayInstalled(context);
    }
}
