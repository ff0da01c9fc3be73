/*
 * Shows the shared device-feature layout titled for the game orders. It is opened through start
 * and has no presenter or data loading.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;

/**
 * The user's game orders, opened from the game VIP screen's "more".
 */
public class GameOrderActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, GameOrderActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_device_feature;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        // The title is set here, and initData is left empty.
        setToolbarTitle(getString(StringResourceIds.app_game_order));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }
}
