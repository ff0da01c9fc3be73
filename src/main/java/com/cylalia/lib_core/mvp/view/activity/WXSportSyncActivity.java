package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;

/**
 * Syncing the watch's steps to WeChat Sport.
 */
public class WXSportSyncActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, WXSportSyncActivity.class));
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
        setToolbarTitle(getString(StringResourceIds.app_wx_sport_sync));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }
}
