/*
 * Shows the shared device-feature layout titled for the games, with no presenter and no data; it
 * has no start helper.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;

/**
 * The watch games (the tenmeter game service).
 */
public class GameHomeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_device_feature;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        // The title is set here, and initData stays empty.
        setToolbarTitle(getString(StringResourceIds.app_games));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }
}
