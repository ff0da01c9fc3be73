package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter;

/**
 * Keeping the app alive for the watch: one entry opens the system request to leave the app out
 * of battery optimisation, the other the app's system settings page (background running,
 * auto-start).
 */
public class PermissionSettingActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PermissionSettingActivity.class));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_permission_setting;
    }

    @Override
    protected void initEvent() {
        findViewById(ViewIds.layout_battery).setOnClickListener(this);
        findViewById(ViewIds.layout_app_settings).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.app_permission_setting));
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        Uri uri = Uri.parse("package:" + getPackageName());
        if (v.getId() == ViewIds.layout_battery) {
            openSettings(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, uri));
        } else if (v.getId() == ViewIds.layout_app_settings) {
            openSettings(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
        }
    }

    /** A phone without the asked page gets the general settings instead. */
    private void openSettings(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
