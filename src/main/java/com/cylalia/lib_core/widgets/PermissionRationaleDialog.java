/*
 * Builds a dialog that lists the permissions to allow, each by its system label, with a settings
 * button and a cancel button that report to the ActionListener. setup() creates the
 * AlertDialogBuilder that show() and dismiss() use, so it must run first. addPermission only
 * collects names; the message is put together when show() runs.
 */
package com.cylalia.lib_core.widgets;

import app.res.StringResourceIds;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the user which permissions were denied for good and offers to open the app's settings to
 * allow them. Built on AlertDialogBuilder: setup() before addPermission, setActionListener and
 * show.
 */
public class PermissionRationaleDialog {

    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private AlertDialogBuilder builder;
    private ActionListener listener;

    public PermissionRationaleDialog(Context context) {
        this.context = context;
    }

    public PermissionRationaleDialog setup() {
        builder = new AlertDialogBuilder(context).build();
        builder.setTitle(context.getString(StringResourceIds.app_permission_title));
        builder.setCancelable(false);
        return this;
    }

    /** Adds a permission (its manifest name) to the list shown. */
    public PermissionRationaleDialog addPermission(String permission) {
        // The list is checked with equals, so a permission added twice is listed once, in the
        // order it was first added.
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public PermissionRationaleDialog setActionListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    /** The system's label of a permission, or its short name when it has none. */
    private String labelOf(String permission) {
        try {
            PackageManager pm = context.getPackageManager();
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            CharSequence label = info.loadLabel(pm);
            if (label != null && label.length() > 0) {
                return label.toString();
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Falls back to the text after the last dot: android.permission.CAMERA gives CAMERA. A
        // name without a dot gives lastIndexOf -1, so the whole name is kept.
        return permission.substring(permission.lastIndexOf('.') + 1);
    }

    public void show() {
        // The message is built from the list as it is now, so permissions added after show() are
        // not listed. Each label goes on its own line after a bullet.
        StringBuilder message = new StringBuilder(context.getString(StringResourceIds.string_please_open_the_permission));
        for (String p : permissions) {
            message.append("\n· ").append(labelOf(p));
        }
        builder.setMessage(message.toString());
        builder.setPositiveButton(context.getString(StringResourceIds.app_permission_setting), v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        builder.setNegativeButton(context.getString(StringResourceIds.cancel), v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        builder.show();
    }

    public void dismiss() {
        // builder stays null until setup(), so calling dismiss() before then does nothing.
        if (builder != null) {
            builder.dismiss();
        }
    }
}
