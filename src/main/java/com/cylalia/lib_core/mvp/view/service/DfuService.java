package com.cylalia.lib_core.mvp.view.service;

import android.app.Activity;

import com.cylalia.lib_core.mvp.view.activity.FirmwareUpgradeActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {
    /**
     * The DFU library opens this activity (the upgrade screen) when the user taps its progress
     * notification.
     */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        //Here we need to set the activity that will be open when user click the notification
        return FirmwareUpgradeActivity.class;
    }
}
