/*
 * Runs once the call permissions requested from ReminderMoreSetActivity's call tile are granted.
 * It turns the activity's call flag on and stores it under "tb_call_notify", enables forwarding on
 * some watch types, then redraws the call tile and reloads the adapter.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.MipmapRes;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.tool.SPUtils;

import mtk.MtkNotificationController;

import app.bluetooth.WatchBleManager;

class CallPermissionCallback implements PermissionHelper.PermissionCallback {
    final ReminderMoreSetActivity activity;

    CallPermissionCallback(ReminderMoreSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.setCallNotifyEnabled(true);
        SPUtils.put(activity.context, "tb_call_notify", activity.getCallNotifyEnabled());
        // Watch types 2 and 6 also get incoming-call forwarding turned on (32).
        if (WatchBleManager.getInstance().getWatchType() == 2
                || WatchBleManager.getInstance().getWatchType() == 6) {
            MtkNotificationController.getInstance().enable(MyApp.getInstance(), 32);
        }
        activity.getCallStatus().setImgId(activity.getCallNotifyEnabled() ? MipmapRes.incoming_call_2 : MipmapRes.incoming_call_1);
        activity.getCallStatus().setOpen(activity.getCallNotifyEnabled());
        // The adapter is handed the whole list again, which is how the grid picks up the changed
        // tile.
        activity.getStatusAdapter().setData(activity.getStatusList());
    }
}
