/*
 * Lets the user pick the map provider, either AMap (type 0) or Google (type 1), and saves the
 * choice as the "useAMap" boolean in SPUtils. initData reads the current choice through
 * MapProviderUtils and applies it with switchMapProvider, which writes the preference and shows
 * the tick icon for the chosen row. switchMapProvider uses icons that initEvent binds, so
 * initEvent has to run first.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.tool.MapProviderUtils;
import com.cylalia.lib_core.tool.SPUtils;

import com.cylalia.lib_core.base.BasePresenter2;

public class MapSettingActivity extends BaseActivity {

    private ImageView amapIcon, googleIcon;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_map_setting;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.string_map_set));

        boolean useAMap = MapProviderUtils.isAmapSelected(context);
        if (useAMap) {
            switchMapProvider(0);
        } else {
            switchMapProvider(1);
        }
    }

    @Override
    protected void initEvent() {
        amapIcon = findViewById(ViewIds.map_setting_amap_iv);
        googleIcon = findViewById(ViewIds.map_setting_google_iv);
        View googleLayout = findViewById(ViewIds.map_setting_google_layout);
        View vLine = findViewById(ViewIds.v_line);
        // The Google row and its divider are shown only if Google Play is available. When they are
        // hidden, the row has no click listener, so only AMap can be picked.
        if (MapProviderUtils.isGooglePlayAvailable(context)) {
            googleLayout.setVisibility(View.VISIBLE);
            googleLayout.setOnClickListener(this);
        } else {
            vLine.setVisibility(View.GONE);
            googleLayout.setVisibility(View.GONE);
        }

        findViewById(ViewIds.map_setting_amap_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.map_setting_amap_layout) {
            switchMapProvider(0);
        } else if (id == ViewIds.map_setting_google_layout) {
            switchMapProvider(1);
        }
    }

    /**
     * The preference is written on every call, including the initial one from initData, which
     * writes back the value it just read.
     */
    private void switchMapProvider(int type) {
        SPUtils.putBoolean(context, "useAMap", type == 0);
        amapIcon.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        googleIcon.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    public static void start(Context context) {
        // Opening this screen goes through AppNavigator instead of a direct Intent.
        AppNavigator.getInstance().openMapSetting(context);
    }

}
