/*
 * Provides a screen for adding or editing an alarm: the user picks a time on wheel pickers and a
 * set of repeat days, and the result is saved through the presenter. Whether a 24-hour clock or a
 * 12-hour clock with a morning/afternoon wheel is used comes from the system time-format setting
 * read in initView, which initData relies on, so initData must run after initView. The wheel
 * listeners keep mSelectHour, mSelectMinute and mSelectTime up to date, and onClickView turns
 * these indexes into "HH:mm" strings on an AlarmClockData. Saving needs a connected Bluetooth
 * device, and the saved record is sent back to the caller under the "alarmClock" extra.
 */
package com.weldevo.zd.mvp.view.activity;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.bean.dao.AlarmClockData;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.AlarmClockReminderContract;
import com.weldevo.zd.mvp.presenter.AlarmClockReminderPresenter;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.StringUtils;
import com.weldevo.zd.tool.WindowUtils;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddAlarmClockActivity extends BaseActivity<AlarmClockReminderContract.IAlarmClockReminderPresenter> implements AlarmClockReminderContract.IAlarmClockReminderView {

    /**
     * Request code for the RepeatActivity launch; onActivityResult only accepts repeat data when
     * it carries this code.
     */
    private static final int REQUEST_REPEAT_MODE = 1001;

    private WheelView mTimeWheelView;
    private WheelView mHourWheelView;
    private WheelView mMinuteWheelView;
    private WheelView mHourAfterWheelView;
    private TextView mRepeatTv;
    /**
     * Morning and afternoon labels, filled only in 12-hour mode; index 0 is morning and 1 is
     * afternoon, matching mSelectTime.
     */
    private List<String> mTimeList = new ArrayList<>(2);
    /**
     * In 24-hour mode this holds "00" to "23"; in 12-hour mode it holds the 13 morning entries
     * "00" to "12".
     */
    private List<String> mHourList = new ArrayList<>();
    /**
     * Afternoon hours "00" to "11"; an index here is turned into a clock hour by adding 12 when
     * saving, so index 7 becomes "19".
     */
    private List<String> mHourAfterList = new ArrayList<>();
    private List<String> mMinuteList = new ArrayList<>();
    /**
     * Index into whichever hour list is shown, not a clock hour; only in 24-hour mode or in the
     * morning half does it equal the hour itself.
     */
    private int mSelectHour;
    private int mSelectMinute;
    private int mSelectTime;
    private ArrayList<String> repeatList = new ArrayList<>();
    /**
     * Null means the screen is adding a new alarm; non-null means it edits the alarm passed in.
     */
    private AlarmClockData mAlarmClockData;
    private int mPosition;
    private boolean is24Hour;

    /**
     * Puts the alarm under the same "alarmClock" key that initParams reads; passing null opens the
     * screen in add mode.
     */
    public static void startAddAlarmClockActivityForResult(Activity activity, AlarmClockData alarmClockData, int requestCode) {
        Intent intent = new Intent(activity, AddAlarmClockActivity.class);
        if (alarmClockData != null) {
            intent.putExtra("alarmClock", alarmClockData);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams(Intent intent) {
        super.initParams(intent);
        if (intent != null) {
            // When no alarm was passed, the field stays null so initData and onClickView take
            // their add-mode branches.
            AlarmClockData alarmClockData = (AlarmClockData) intent.getSerializableExtra("alarmClock");
            if (alarmClockData != null) {
                mAlarmClockData = alarmClockData;
            }
        }
    }

    @Override
    protected void initView() {
        mTimeWheelView = findViewById(R.id.time_wheelView);
        mHourWheelView = findViewById(R.id.start_wheelView);
        mMinuteWheelView = findViewById(R.id.end_wheelView);
        mHourAfterWheelView = findViewById(R.id.start_after_wheelView);
        mRepeatTv = findViewById(R.id.repeat_setting_content);
        mTooBarRight.setVisibility(View.VISIBLE);
        mTooBarRight.setOnClickListener(this);
        findViewById(R.id.repeat_setting_layout).setOnClickListener(this);

        String timeFormat = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        // A missing or empty setting counts as 24-hour; only the exact value "24" also selects it,
        // and any other value gives the 12-hour layout.
        is24Hour = TextUtils.isEmpty(timeFormat) || timeFormat.equals("24");

    }

    @Override
    protected void initData(Bundle bundle) {
        if (is24Hour) {
            for (int i = 0; i < 24; i++) {
                mHourList.add(String.format(Locale.ENGLISH, "%02d", i));
            }
        }else{
            mTimeList.add(getString(R.string.morning));
            mTimeList.add(getString(R.string.afternoon));
            for (int i = 0; i < 13; i++) {
                mHourList.add(String.format(Locale.ENGLISH, "%02d", i));
            }

            for (int i = 0; i < 12; i++) {
                mHourAfterList.add(String.format(Locale.ENGLISH, "%02d", i));
            }
        }

        for (int i = 0; i < 60; i++) {
            mMinuteList.add(String.format(Locale.ENGLISH, "%02d", i));
        }

        if (null != mAlarmClockData) {
            setToolbarTitle(getString(R.string.edit_alarm_clock));
            String time = mAlarmClockData.getTime();
            if (is24Hour) {
                mSelectHour = mHourList.indexOf(time.split(":")[0]);
            }else {
                // Hours up to 12 count as morning: "12:30" gives morning with index 12, while
                // "13:05" gives afternoon.
                mSelectTime = Integer.parseInt(time.split(":")[0]) <= 12 ? 0 : 1;
                // Afternoon hours are stored as an offset into the afternoon list, so "13:05"
                // selects index 1 and "23:40" selects index 11.
                mSelectHour = mSelectTime == 0 ? mHourList.indexOf(time.split(":")[0]) : Integer.parseInt(time.split(":")[0]) - 12;
            }
            // Expects a two-digit minute such as "05", since the index is looked up by string in
            // the "00" to "59" list.
            mSelectMinute = mMinuteList.indexOf(time.split(":")[1]);
            // Rebuilds the repeat list from the stored cycle and shows its summary text next to
            // the repeat row.
            repeatList = StringUtils.getWeekCharNumber(mAlarmClockData.getCycle());
            mRepeatTv.setText(StringUtils.getRepeatData(mContext, repeatList));
        } else {
            setToolbarTitle(getString(R.string.add_alarm_clock));
            repeatList = StringUtils.getWeekCharNumber("");
        }
        // The larger style is used for the hour and minute wheels; the smaller one is used only
        // for the morning/afternoon wheel.
        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
        wheelViewStyle.textColor = ContextCompat.getColor(mContext, R.color.color_888888);
        wheelViewStyle.textSize = WindowUtils.dipToPx(mContext, 9);
        wheelViewStyle.selectedTextColor = ContextCompat.getColor(mContext, R.color.color_2A2A2A);
        wheelViewStyle.selectedTextSize = WindowUtils.dipToPx(mContext, 10);

        WheelView.WheelViewStyle wheelViewStyleSmall = new WheelView.WheelViewStyle();
        wheelViewStyleSmall.textColor = ContextCompat.getColor(mContext, R.color.color_888888);
        wheelViewStyleSmall.textSize = WindowUtils.dipToPx(mContext, 6);
        wheelViewStyleSmall.selectedTextColor = ContextCompat.getColor(mContext, R.color.color_2A2A2A);
        wheelViewStyleSmall.selectedTextSize = WindowUtils.dipToPx(mContext, 7);
        ArrayWheelAdapter arrayHourWheelAdapter = new ArrayWheelAdapter(this);
        mHourWheelView.setWheelAdapter(arrayHourWheelAdapter);
        mHourWheelView.setWheelData(mHourList);
        mHourWheelView.setSelection(mSelectHour);
        mHourWheelView.setStyle(wheelViewStyle);
        mHourWheelView.setSkin(WheelView.Skin.None);
        mHourWheelView.setOnWheelItemSelectedListener((position, o) -> {
            mSelectHour = position;
            Log.e(getClass().getSimpleName(), "mHourWheelView = " + mSelectHour);
        });

        ArrayWheelAdapter arrayMinuteWheelAdapter = new ArrayWheelAdapter(this);
        mMinuteWheelView.setWheelAdapter(arrayMinuteWheelAdapter);
        mMinuteWheelView.setWheelData(mMinuteList);
        mMinuteWheelView.setSelection(mSelectMinute);
        mMinuteWheelView.setStyle(wheelViewStyle);
        mMinuteWheelView.setSkin(WheelView.Skin.None);
        mMinuteWheelView.setOnWheelItemSelectedListener((position, o) -> mSelectMinute = position);
        if (is24Hour) {
            // GONE removes the half-day wheel from the layout, while INVISIBLE keeps the unused
            // afternoon wheel's space.
            mTimeWheelView.setVisibility(View.GONE);
            mHourAfterWheelView.setVisibility(View.INVISIBLE);
        } else {
            ArrayWheelAdapter arrayHourAfterWheelAdapter = new ArrayWheelAdapter(this);
            mHourAfterWheelView.setWheelAdapter(arrayHourAfterWheelAdapter);
            mHourAfterWheelView.setWheelData(mHourAfterList);
            // Both hour wheels write the same mSelectHour, and switching halves reloads it from the
            // shown wheel, so it is read as a morning or afternoon value by mSelectTime.
            mHourAfterWheelView.setSelection(mSelectHour);
            mHourAfterWheelView.setStyle(wheelViewStyle);
            mHourAfterWheelView.setSkin(WheelView.Skin.None);
            mHourAfterWheelView.setOnWheelItemSelectedListener((position, o) -> {
                mSelectHour = position;
                Log.e(getClass().getSimpleName(), "mHourAfterWheelView = " + mSelectHour);
            });
            ArrayWheelAdapter arrayTimeWheelAdapter = new ArrayWheelAdapter(this);
            mTimeWheelView.setWheelAdapter(arrayTimeWheelAdapter);
            mTimeWheelView.setWheelData(mTimeList);
            mTimeWheelView.setSelection(mSelectTime);
            mTimeWheelView.setStyle(wheelViewStyleSmall);
            mTimeWheelView.setSkin(WheelView.Skin.None);
            // Shows the hour wheel that matches the chosen half and hides the other one.
            mTimeWheelView.setOnWheelItemSelectedListener((position, o) -> {
                if (position == 0) {
                    mHourWheelView.setVisibility(View.VISIBLE);
                    mHourAfterWheelView.setVisibility(View.INVISIBLE);
                } else {
                    mHourWheelView.setVisibility(View.INVISIBLE);
                    mHourAfterWheelView.setVisibility(View.VISIBLE);
                }
                // After a switch of halves, mSelectHour may hold the other wheel's position, so it
                // is reloaded from the wheel now shown; mSelectTime is updated only after this
                // check so the comparison uses the previous half.
                if (position != mSelectTime) {
                    mSelectHour = position == 0 ? mHourWheelView.getCurrentPosition() : mHourAfterWheelView.getCurrentPosition();
                }
                mSelectTime = position;
            });
        }

    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        if (view.getId() == R.id.repeat_setting_layout) {
            // Hands over the current repeat list; the edited list returns in onActivityResult
            // under the "data" extra.
            RepeatActivity.startRepeatActivityForResult(this, repeatList, REQUEST_REPEAT_MODE);
        } else if (view.getId() == R.id.toolbar_right){
            // Nothing is built or saved unless the device is connected; otherwise only a toast is
            // shown.
            if (BleProfileManager.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED) {
                if (mAlarmClockData == null) {
                    // The new object is kept in the field, so if the save fails, a later tap takes
                    // the edit branch and updates this same object.
                    mAlarmClockData = new AlarmClockData();
                    // New records start with remind and upload set to "0"; the edit branch leaves
                    // these as loaded.
                    mAlarmClockData.setRemind("0");
                    if (is24Hour) {
                        mAlarmClockData.setTime(String.format(Locale.ENGLISH, "%02d", mSelectHour) + ":" + mMinuteList.get(mSelectMinute));
                    } else {
                        // In 12-hour mode the afternoon half adds 12: afternoon index 3 with
                        // minute index 45 gives "15:45", and morning index 12 gives "12:45".
                        mAlarmClockData.setTime(String.format(Locale.ENGLISH, "%02d", mSelectTime == 0 ? mSelectHour : mSelectHour + 12) + ":" + mMinuteList.get(mSelectMinute));
                    }

                    // The cycle is built from repeatList at save time, so changes made in
                    // RepeatActivity are included.
                    mAlarmClockData.setCycle(StringUtils.copyStringArray(repeatList));
                    mAlarmClockData.setMac(UserOperationManager.get().getMac());
                    mAlarmClockData.setMid(UserOperationManager.get().getUid());
                    // Type becomes "1" if any repeat entry equals "1", and "0" otherwise,
                    // including when the list is empty.
                    boolean isRepeat = false;
                    for (String type: repeatList) {
                        if (type.equals("1")) {
                            isRepeat = true;
                            break;
                        }
                    }
                    mAlarmClockData.setType(isRepeat ? "1" : "0");
                    if (is24Hour) {
                        // Device type 4 uses getCurrentDate as the prefix and all other types use
                        // getCurrentTime; either way a space and the chosen "HH:mm" follow.
                        if (BleProfileManager.getInstance().getDeviceType() == 4) {
                            mAlarmClockData.setAlarm_time(DateUtils.getCurrentDate(new Date()) + " " + String.format(Locale.ENGLISH, "%02d", mSelectHour) + ":" + mMinuteList.get(mSelectMinute));
                        } else {
                            mAlarmClockData.setAlarm_time(DateUtils.getCurrentTime(new Date()) + " " + String.format(Locale.ENGLISH, "%02d", mSelectHour) + ":" + mMinuteList.get(mSelectMinute));
                        }
                    }else{
                        if (BleProfileManager.getInstance().getDeviceType() == 4) {
                            mAlarmClockData.setAlarm_time(DateUtils.getCurrentDate(new Date()) + " " + String.format(Locale.ENGLISH, "%02d", mSelectTime == 0 ? mSelectHour : mSelectHour + 12) + ":" + mMinuteList.get(mSelectMinute));
                        } else {
                            mAlarmClockData.setAlarm_time(DateUtils.getCurrentTime(new Date()) + " " + String.format(Locale.ENGLISH, "%02d", mSelectTime == 0 ? mSelectHour : mSelectHour + 12) + ":" + mMinuteList.get(mSelectMinute));
                        }
                    }
                    mAlarmClockData.setUpload("0");
                } else {
                    // Editing refreshes only alarm_time, cycle, time and mid; every other field
                    // keeps the value it was loaded with.
                    if (is24Hour) {
                        if (BleProfileManager.getInstance().getDeviceType() == 4) {
                            mAlarmClockData.setAlarm_time(DateUtils.getCurrentDate(new Date()) + " " + String.format(Locale.ENGLISH, "%02d", mSelectHour) + ":" + mMinuteList.get(mSelectMinute));
                        } else {
                            mAlarmClockData.setAlarm_time(DateUtils.getCurrentTime(new Date()) + " " + String.format(Locale.ENGLISH, "%02d", mSelectHour) + ":" + mMinuteList.get(mSelectMinute));
                        }
                    }else{
                        if (BleProfileManager.getInstance().getDeviceType() == 4) {
                            mAlarmClockData.setAlarm_time(DateUtils.getCurrentDate(new Date()) + " " + String.format(Locale.ENGLISH, "%02d", mSelectTime == 0 ? mSelectHour : mSelectHour + 12) + ":" + mMinuteList.get(mSelectMinute));
                        } else {
                            mAlarmClockData.setAlarm_time(DateUtils.getCurrentTime(new Date()) + " " + String.format(Locale.ENGLISH, "%02d", mSelectTime == 0 ? mSelectHour : mSelectHour + 12) + ":" + mMinuteList.get(mSelectMinute));
                        }
                    }
                    mAlarmClockData.setCycle(StringUtils.copyStringArray(repeatList));
                    if (is24Hour) {
                        mAlarmClockData.setTime(String.format(Locale.ENGLISH, "%02d", mSelectHour) + ":" +  mMinuteList.get(mSelectMinute));
                    } else {
                        mAlarmClockData.setTime(String.format(Locale.ENGLISH, "%02d", mSelectTime == 0 ? mSelectHour : mSelectHour + 12) + ":" + mMinuteList.get(mSelectMinute));
                    }
                    mAlarmClockData.setMid(UserOperationManager.get().getUid());
                }
                // The outcome arrives asynchronously through onResponseSaveResultSuccess or
                // onResponseSaveResultFail.
                if (mPresenter != null) {
                    mPresenter.saveAlarmClockData(mAlarmClockData);
                }
            } else {
                Toast.makeText(mContext, R.string.please_connect_device_first, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected AlarmClockReminderContract.IAlarmClockReminderPresenter createPresenter() {
        return new AlarmClockReminderPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, and cancelled results, leave the current repeat
        // selection unchanged.
        if (requestCode == REQUEST_REPEAT_MODE && resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            ArrayList<String> repeatData = data.getStringArrayListExtra("data");
            // A missing or empty list is ignored, so the previous selection stays in place.
            if (repeatData != null && repeatData.size() > 0) {
                // The list is refilled in place rather than replaced, so the field keeps the same
                // list object.
                repeatList.clear();
                repeatList.addAll(repeatData);
                mRepeatTv.setText(StringUtils.getRepeatData(mContext, repeatList));
            }
        }
    }

    /**
     * List responses are not used on this screen, which only saves.
     */
    @Override
    public void onResponseAlarmClockDataList(List<AlarmClockData> alarmClockDataList) {}

    /**
     * Delete responses are not used on this screen, which only saves.
     */
    @Override
    public void onResponseDeleteResultSuccess(AlarmClockData alarmClockData) {}

    /**
     * Returns the saved alarm under "alarmClock" with RESULT_OK and closes the screen, so the
     * caller's onActivityResult receives it.
     */
    @Override
    public void onResponseSaveResultSuccess(AlarmClockData alarmClockData) {
        Toast.makeText(mContext, R.string.save_success, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("alarmClock", alarmClockData);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Left empty because this screen never deletes.
     */
    @Override
    public void onResponseDeleteResultFail() {

    }

    /**
     * The screen stays open with its selections intact, so the user can tap save again.
     */
    @Override
    public void onResponseSaveResultFail() {
        Toast.makeText(mContext, R.string.save_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Layout that must contain every wheel, the repeat row and the text view looked up in
     * initView.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_add_alarm_clock;
    }
}
