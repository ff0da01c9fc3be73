/*
 * Holds one app's name, icon, package name and a checked state for a notification list, each
 * through a plain get and set pair with nothing derived.
 */
package com.cylalia.lib_core.bean.notification;

import android.graphics.drawable.Drawable;

public class NotificationPackBean {

    private String appName;
    private boolean checked;
    /**
     * The Drawable is kept by reference, so the icon stays in memory for as long as this bean is
     * held.
     */
    private Drawable icon;
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
