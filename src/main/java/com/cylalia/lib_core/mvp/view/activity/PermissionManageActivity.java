/*
 * Lists the permissions the watch features need, with their grant state, and opens the matching
 * request or settings page for each row. onResume reads each state afresh and writes a granted or
 * not-granted label to the four state views. The click handler starts runtime requests through
 * PermissionHelper and passes onResume as the callback so the labels refresh. It also opens system
 * settings pages, whose changes show up when the user comes back and onResume runs again. The
 * background and more rows have no state label.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.tool.NumberUtils;

/**
 * The permissions the watch features need, each with its state: location, Bluetooth (nearby
 * devices), notification access, drawing over other apps; running in the background and the
 * system's own permission page. A row opens the request or the settings page that grants it.
 */
public class PermissionManageActivity extends BaseActivity<BasePresenter2> {

    /**
     * Label views only; the clickable rows are separate views bound in initEvent.
     */
    private TextView locationState, bluetoothState, notifyState, overlayState;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PermissionManageActivity.class));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_permission_manage;
    }

    @Override
    protected void initEvent() {
        locationState = findViewById(ViewIds.pc_location_state);
        bluetoothState = findViewById(ViewIds.pc_bluetooth_state);
        notifyState = findViewById(ViewIds.pc_notify_state);
        overlayState = findViewById(ViewIds.pc_overlay_state);
        findViewById(ViewIds.pc_location).setOnClickListener(this);
        findViewById(ViewIds.pc_bluetooth).setOnClickListener(this);
        findViewById(ViewIds.pc_notify).setOnClickListener(this);
        findViewById(ViewIds.pc_overlay).setOnClickListener(this);
        findViewById(ViewIds.pc_background).setOnClickListener(this);
        findViewById(ViewIds.pc_more).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.st_permission_manage));
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The states are read again each time, since a permission may have been granted in the
        // system settings meanwhile.
        showState(locationState, granted(Manifest.permission.ACCESS_FINE_LOCATION));
        // Before Android 12 Bluetooth needs no runtime grant, so it always reads as granted.
        showState(bluetoothState, Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || granted(Manifest.permission.BLUETOOTH_CONNECT));
        // Notification access is a listener setting, not a runtime permission, so it is checked
        // through NumberUtils instead of checkSelfPermission.
        showState(notifyState, NumberUtils.isNotificationListenerEnabled(this));
        // Drawing over other apps is a separate grant only from Android 6; on older versions it
        // counts as granted.
        showState(overlayState, Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this));
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void showState(TextView view, boolean granted) {
        // Passes a string resource id, so the label follows the app's language.
        view.setText(granted ? StringResourceIds.st_permission_granted : StringResourceIds.st_permission_not_granted);
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int id = v.getId();
        if (id == ViewIds.pc_location) {
            // Asks for coarse and fine location together, while the state row checks fine location
            // only.
            PermissionHelper.getInstance().requestPermissions(this, this::onResume,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        } else if (id == ViewIds.pc_bluetooth) {
            // Below Android 12 the row does nothing, in line with its always-granted label.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PermissionHelper.getInstance().requestPermissions(this, this::onResume,
                        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
            }
        } else if (id == ViewIds.pc_notify) {
            // Opens the system list of notification listeners, where the user switches this app
            // on.
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } else if (id == ViewIds.pc_overlay) {
            // The package URI opens the overlay page for this app rather than the general list.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        } else if (id == ViewIds.pc_background) {
            // Background running is handled on PermissionSettingActivity, not here.
            PermissionSettingActivity.start(this);
        } else if (id == ViewIds.pc_more) {
            // Opens the system's own permission page through PermissionHelper.
            PermissionHelper.getInstance().openPermissionSettings(this);
        }
    }
}
