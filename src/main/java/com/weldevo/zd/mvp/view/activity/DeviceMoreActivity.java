/*
 * Shows the extra settings rows for the connected device and opens the matching reminder or alarm
 * screen when one is tapped. initEvent looks up the five row layouts and registers this activity
 * as their click listener. initData then uses those same fields, so it depends on initEvent having
 * run first. The DeviceAdapterData held by UserOperationManager decides which rows are visible,
 * and onClick maps each row id to its target screen.
 */
package com.weldevo.zd.mvp.view.activity;

import com.cylalia.lib_core.mvp.view.activity.AlarmClockReminderActivity;
import com.cylalia.lib_core.mvp.view.activity.ReminderSettingActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.DeviceMoreContract;
import com.weldevo.zd.mvp.presenter.DeviceMorePresenter;

/**
 * Device More Settings
 */
public class DeviceMoreActivity extends BaseBluetoothDataActivity<DeviceMoreContract.IDeviceMorePresenter> implements DeviceMoreContract.IDeviceMoreView {

    /**
     * Each field is one tappable settings row, assigned in initEvent and shown or hidden in
     * initData.
     */
    private ConstraintLayout mDisturbModeLayout;
    private ConstraintLayout mSedentaryReminderLayout;
    private ConstraintLayout mWaterReminderLayout;
    private ConstraintLayout mAlarmLayout;
    private ConstraintLayout mReminderModeLayout;

    /**
     * Start the device More Settings Interface
     *
     * @param context Context
     */
    public static void startDeviceMoreActivity(@NonNull Context context) {
        // Nothing is put in the intent, because the screen reads its data from
        // UserOperationManager.
        context.startActivity(new Intent(context, DeviceMoreActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_more;
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mDisturbModeLayout = findViewById(R.id.device_disturb_mode_layout);
        mSedentaryReminderLayout = findViewById(R.id.device_sedentary_reminder_layout);
        mWaterReminderLayout = findViewById(R.id.device_water_reminder_layout);
        mAlarmLayout = findViewById(R.id.device_alarm_setting_layout);
        mReminderModeLayout = findViewById(R.id.device_reminder_mode_layout);

        mDisturbModeLayout.setOnClickListener(this);
        mSedentaryReminderLayout.setOnClickListener(this);
        mWaterReminderLayout.setOnClickListener(this);
        mAlarmLayout.setOnClickListener(this);
        mReminderModeLayout.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle(getString(R.string.string_more));

        // When no adapter data is available, the rows keep the visibility set in the layout file.
        // Otherwise each row is shown only if its flag is true, and it is removed from the layout
        // with GONE if the flag is false.
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData != null) {
            mDisturbModeLayout.setVisibility(deviceAdapterData.getNotDisturbMode() ? View.VISIBLE : View.GONE);
            mSedentaryReminderLayout.setVisibility(deviceAdapterData.getSedentaryReminder() ? View.VISIBLE : View.GONE);
            mWaterReminderLayout.setVisibility(deviceAdapterData.getDrinkingWaterReminder() ? View.VISIBLE : View.GONE);
            mAlarmLayout.setVisibility(deviceAdapterData.getAlarm() ? View.VISIBLE : View.GONE);
            mReminderModeLayout.setVisibility(deviceAdapterData.getReminderMode() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected DeviceMoreContract.IDeviceMorePresenter createPresenter() {
        return new DeviceMorePresenter(this);
    }

    @Override
    public void onClick(@NonNull View view) {
        // The base class's click handling runs for every click before the row ids are matched
        // here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.device_disturb_mode_layout: //undisturbed mode
                // Four of the rows open the same reminder settings screen and differ only in the
                // integer passed: 4 here, then 0, 1 and 3 below. The alarm row opens its own
                // screen.
                ReminderSettingActivity.startSedentaryReminderActivity(context, 4);
                break;

            case R.id.device_sedentary_reminder_layout: //sedentary reminder
                ReminderSettingActivity.startSedentaryReminderActivity(context, 0);
                break;

            case R.id.device_water_reminder_layout: //drink water reminder
                ReminderSettingActivity.startSedentaryReminderActivity(context, 1);
                break;

            case R.id.device_alarm_setting_layout: //alarm setting
                AlarmClockReminderActivity.start(context);
                break;

            case R.id.device_reminder_mode_layout: //reminder mode
                ReminderSettingActivity.startSedentaryReminderActivity(context, 3);
                break;
        }
    }
}
