/*
 * Runs once the SMS and contacts permissions requested from ReminderMoreSetActivity's SMS tile are
 * granted. It sets the activity's SMS flag and stores it under "tb_sms_notify", and on watch types
 * 2 and 6 registers the default SMS app with MapController. It then redraws the SMS tile and
 * reloads the adapter from the activity's status list.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.MipmapRes;
import com.mediatek.wearable.MapController;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;

import sms.SmsUtils;

class SmsPermissionCallback implements PermissionHelper.PermissionCallback {
    final ReminderMoreSetActivity activity;

    SmsPermissionCallback(ReminderMoreSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.setSmsNotifyEnabled(true);
        // The flag was set to true just above, so true is what gets stored.
        SPUtils.put(activity.context, "tb_sms_notify", activity.getSmsNotifyEnabled());
        if (WatchBleManager.getInstance().getWatchType() == 2
                || WatchBleManager.getInstance().getWatchType() == 6) {
            // For watch types 2 and 6, the default SMS app's package is added to MapController unless
            // its list already contains it. Any failure is only logged, so the icon update below
            // still runs.
            try {
                MapController mapController = MapController
                        .getInstance();
                if (activity.getSmsNotifyEnabled() && !mapController.getPackageList().contains(SmsUtils.getDefaultSmsPackage(activity.context))) {
                    mapController.addPackage(SmsUtils.getDefaultSmsPackage(activity.context));
                }
            } catch (Exception e) {
                LogUtils.error("init mapController error");
            }
        }
        // The flag is always true here, so the tile takes the text_message_2 icon and the open
        // state.
        activity.getSmsStatus().setImgId(activity.getSmsNotifyEnabled() ? MipmapRes.text_message_2 : MipmapRes.text_message_1);
        activity.getSmsStatus().setOpen(activity.getSmsNotifyEnabled());
        activity.getStatusAdapter().setData(activity.getStatusList());
    }
}
