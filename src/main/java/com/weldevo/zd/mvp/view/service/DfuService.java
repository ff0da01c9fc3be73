package com.weldevo.zd.mvp.view.service;

import android.app.Activity;

import com.weldevo.zd.mvp.view.activity.DfuNotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {
    /**
     * The DFU library opens this activity when the user taps its progress notification.
     */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        //Here we need to set the activity that will be open when user click the notification
        return DfuNotificationActivity.class;
    }
}
