/*
 * A single switch stores the WeChat Sport sync choice in SPUtils under KEY_WX_SYNC. initData
 * restores the stored value first and only then attaches the listener. Turning the switch on saves
 * true and immediately broadcasts to SyncWxStepReceiver; turning it off only saves false.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.StringResourceIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.notification.SyncWxStepReceiver;
import com.cylalia.lib_core.tool.SPUtils;

/**
 * Syncing the watch's steps to WeChat Sport: the switch keeps the choice (SPUtils.KEY_WX_SYNC,
 * which DeviceSyncManager.checkAndSyncSteps asks); turned on, it syncs today's steps at once
 * through SyncWxStepReceiver.
 */
public class WXSportSyncActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, WXSportSyncActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return com.cylalia.lib_core.R.layout.activity_wx_sport_sync;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        android.widget.Switch sync = findViewById(com.cylalia.lib_core.R.id.switch_wx_sync);
        // The cast assumes the stored value is a Boolean; false is used when nothing is stored
        // yet.
        sync.setChecked((boolean) SPUtils.get(this, SPUtils.KEY_WX_SYNC, false));
        // The listener is attached after setChecked, so restoring the saved state neither writes
        // it back nor sends a broadcast.
        sync.setOnCheckedChangeListener((button, on) -> {
            SPUtils.put(this, SPUtils.KEY_WX_SYNC, on);
            if (on) {
                // An explicit broadcast addressed to the receiver class, sent only when the switch
                // turns on.
                sendBroadcast(new Intent(this, SyncWxStepReceiver.class));
            }
        });
    }

    @Override
    protected void initEvent() {
        setToolbarTitle(getString(StringResourceIds.app_wx_sport_sync));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // No presenter; the screen talks only to SPUtils and the receiver.
        return null;
    }
}
