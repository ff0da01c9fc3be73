package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the QQ Connect SDK entry point (com.tencent.tauth:qqopensdk is not served). The QQ
 * sign-in service is not rebuilt here: no QQ app answers, so a login attempt never signs in by
 * itself; it reports the missing QQ client to the listener as an error.
 */
public class Tencent {
    /** Request code the QQ login result comes back under. */
    public static final int REQUEST_LOGIN = 11101;

    private static boolean permissionGranted;

    private final String appId;
    private final Context context;
    private String openId;
    private String accessToken;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Whether the user has agreed to the privacy terms, which the SDK needs before it runs. */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    /** A session is valid once a login handed back an open id and an access token. */
    public boolean isSessionValid() {
        return openId != null && accessToken != null;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Starts QQ sign-in. Without a QQ client on the device there is nobody to sign in with, so
     * the listener gets an error at once.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (!permissionGranted) {
            listener.onError(new UiError(-1, "permission not granted", null));
            return -1;
        }
        listener.onError(new UiError(-6, "QQ client not installed", appId));
        return -6;
    }

    /** Hands a result for a QQ request code to the listener; other request codes are not ours. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != 10102) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "no QQ response", null));
        }
        return true;
    }
}
