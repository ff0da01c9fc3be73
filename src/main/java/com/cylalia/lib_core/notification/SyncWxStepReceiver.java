/*
 * Runs on any broadcast delivered to it, without reading the intent's action or extras. It asks
 * DeviceSyncManager to check and sync steps, then logs the run.
 */
package com.cylalia.lib_core.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylalia.lib_core.common.DeviceSyncManager;
import com.cylalia.lib_core.tool.LogUtils;

public class SyncWxStepReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        DeviceSyncManager.getInstance().checkAndSyncSteps();

        LogUtils.d("SyncWxStepReceiver", "微信运动定时同步");
    }
}
