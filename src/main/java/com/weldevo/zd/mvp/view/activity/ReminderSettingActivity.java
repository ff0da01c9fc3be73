/*
 * Lets the user edit one of seven device settings, chosen by the integer "type" extra, on a single
 * screen of time wheels, an on/off switch and a repeat-days row. initParams reads the type, and
 * initView binds views and hides the rows that type does not use. initData then fills the per-type
 * lists and saved positions through initList before attaching each visible wheel. Wheel and switch
 * listeners only update the selection fields, and nothing is sent until the toolbar's right button
 * is pressed. That click turns the selections into hours, minutes and counts, pushes them to the
 * device through the wristband SDK config objects, a byte command or not at all depending on
 * device type and setting, stores them in the preference store, posts an EventBus message for some
 * types, and closes the screen.
 */
package com.weldevo.zd.mvp.view.activity;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.config.DrinkWaterConfig;
import com.htsmart.wristband2.bean.config.HealthyConfig;
import com.htsmart.wristband2.bean.config.NotDisturbConfig;
import com.htsmart.wristband2.bean.config.SedentaryConfig;
import com.htsmart.wristband2.bean.config.TurnWristLightingConfig;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.AutoSynHealthData;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.StringUtils;
import com.weldevo.zd.tool.Utils;
import com.weldevo.zd.tool.WindowUtils;
import com.weldevo.zd.widgets.SwitchButton;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ReminderSettingActivity extends BaseActivity implements SwitchButton.OnCheckedChangeListener {
    /**
     * Values for the "type" extra. Each one selects which rows initVisibilityView shows, which
     * lists and preference keys initList loads, and which send path onClickView takes.
     */
    public static final int TYPE_SEDENTARY_REMINDER = 0;
    public static final int TYPE_WATER_REMINDER = 1;
    public static final int TYPE_HEART_DETECTION = 2;
    public static final int TYPE_DETECTION_MODE = 3;
    public static final int TYPE_DISTURB_MODE = 4;
    public static final int TYPE_TURN_HAND = 5;
    public static final int TYPE_HEALTH_DETECTION = 6;

    /**
     * Request code that pairs the RepeatActivity launch in onClickView with the result handled in
     * onActivityResult.
     */
    public static final int REQUEST_REPEAT_CODE = 1001;
    /**
     * Selected repeat days as strings. initList replaces this list with the one decoded from
     * preferences, and onActivityResult overwrites its contents in place. The capacity of seven is
     * only a sizing hint.
     */
    private ArrayList<String> repeatArrayList = new ArrayList<>(7);
    private WheelView mStartWheelView;
    private WheelView mEndWheelView;
    private WheelView mTimeWheelView;
    private WheelView mIntervalWheelView;
    private TextView mRepeatContent;
    private SwitchButton mOpenSwitchButton;
    private TextView mStartTv;
    private TextView mEndTv;
    private TextView mTimeTv;
    private TextView mIntervalTv;
    private TextView mOpenTv;
    private TextView mTipTv;
    private ConstraintLayout mTimeIntervalLayout;
    private ConstraintLayout mRepeatSettingLayout;
    private ConstraintLayout mOpenLayout;

    /**
     * Setting type taken from the launch intent, or -1 when the extra is absent.
     */
    private int mType;
    /**
     * Entries for the start and end wheels, in "HH:mm" form for the time types. For
     * TYPE_DETECTION_MODE it holds the reminder-mode labels instead, which appear only on the
     * start wheel.
     */
    private List<String> mStartEndTimeList;
    /**
     * Entries for the time wheel. Only TYPE_SEDENTARY_REMINDER builds this list; for every other
     * type it stays null and the time value sent is 0.
     */
    private List<String> mTimeList;
    /**
     * Entries for the interval wheel. It is null for types that never build it, and then the
     * interval sent is 0.
     */
    private List<String> mIntervalList;
    /**
     * Switch state, loaded from preferences and then tracked by onCheckedChanged. Save sends this
     * field, not a fresh read of the button.
     */
    private boolean isOpen;
    /**
     * Saved start and end values, read in initList only to find the initial wheel positions.
     * onClickView derives its own values from the wheel selections.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    /**
     * Saved duration and interval, used the same way as the fields above. onClickView declares
     * locals with the same names, and those locals shadow these fields.
     */
    private int time;
    private int interval;
    /**
     * Current wheel positions, as indices into the lists above. initList sets them from saved
     * values and the wheel listeners update them. onClickView reads the list entries at these
     * indices.
     */
    private int mSelectStart;
    private int mSelectEnd;
    private int mSelectTime;
    private int mSelectInterval;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the repeat picker that carries data is applied. A
        // cancelled result leaves the current days as they are.
        if (requestCode == REQUEST_REPEAT_CODE && RESULT_OK == resultCode && data != null) {
            List<String> list = data.getStringArrayListExtra("data");
            // An empty returned list is ignored, so it leaves the previous selection in place
            // instead of clearing it.
            if (list != null && list.size() > 0) {
                repeatArrayList.clear();
                repeatArrayList.addAll(list);
                mRepeatContent.setText(StringUtils.getRepeatData(mContext, repeatArrayList));
            }
        }
    }

    /**
     * Launches the screen with a TYPE_ constant under the "type" key that initParams reads. This
     * one launcher serves every type.
     */
    public static void startSedentaryReminderActivity(Context context, int type) {
        Intent intent = new Intent(context, ReminderSettingActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_reminder_setting;
    }

    @Override
    protected IPresenter createPresenter() {
        // There is no presenter, so all loading and saving happens directly in this activity.
        return null;
    }

    @Override
    protected void initParams(Intent intent) {
        super.initParams(intent);
        if (intent != null) {
            // A missing extra gives -1, and that value closes the screen.
            mType = intent.getIntExtra("type", -1);
            if (mType == -1)
                finish();
        }
    }

    @Override
    protected void initView() {
        // The toolbar's right button is the save action handled in onClickView.
        mTooBarRight.setVisibility(View.VISIBLE);
        mStartWheelView = findViewById(R.id.start_wheelView);
        mEndWheelView = findViewById(R.id.end_wheelView);
        mTimeWheelView = findViewById(R.id.time_wheelView);
        mIntervalWheelView = findViewById(R.id.interval_wheelView);
        mStartTv = findViewById(R.id.start);
        mEndTv = findViewById(R.id.end);
        mTimeTv = findViewById(R.id.time);
        mIntervalTv = findViewById(R.id.interval);
        mRepeatContent = findViewById(R.id.repeat_setting_content);
        mOpenTv = findViewById(R.id.open_tv);
        mTipTv = findViewById(R.id.tip_tv);
        mTimeIntervalLayout = findViewById(R.id.time_interval_layout);
        mRepeatSettingLayout = findViewById(R.id.repeat_setting_layout);
        mOpenLayout = findViewById(R.id.open_layout);
        mOpenSwitchButton = findViewById(R.id.open_switch);
        // The switch only updates isOpen. The repeat row and the toolbar button share the click
        // handling in onClickView.
        mOpenSwitchButton.setOnCheckedChangeListener(this);
        mRepeatSettingLayout.setOnClickListener(this);
        mTooBarRight.setOnClickListener(this);
        // Visibility is set here because initData later skips any wheel that is no longer visible.
        initVisibilityView();
    }

    @Override
    protected void initData(Bundle data) {
        // One style object is shared by all four wheels: grey text for unselected items and
        // slightly larger black text for the selected one.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.textColor = ContextCompat.getColor(mContext, R.color.color_808080);
        style.textSize = WindowUtils.dipToPx(mContext, 9.0f);
        style.selectedTextColor = ContextCompat.getColor(mContext, R.color.color_black);
        style.selectedTextSize = WindowUtils.dipToPx(mContext, 10.0f);

        // initList must run first because it fills the lists and the mSelect positions used below.
        // On device type 4 with TYPE_SEDENTARY_REMINDER, it also hides the interval wheel, so the
        // interval block is skipped.
        initList();

        // A wheel is set up only if its list exists, is non-empty, and the wheel is still visible.
        // Otherwise the wheel stays unconfigured and its selection field keeps its initial value.
        if (mStartEndTimeList != null && mStartEndTimeList.size() > 0 && mStartWheelView.getVisibility() == View.VISIBLE) {
            mStartWheelView.setWheelAdapter(new ArrayWheelAdapter(ReminderSettingActivity.this));
            mStartWheelView.setWheelData(mStartEndTimeList);
            // The position comes from the saved value located in initList. For example, a saved
            // start of 8 and 30 becomes "08:30", and that entry's index is used.
            mStartWheelView.setSelection(mSelectStart);
            mStartWheelView.setStyle(style);
            mStartWheelView.setSkin(WheelView.Skin.None);
            // The listener only records the position. Nothing is sent until save.
            mStartWheelView.setOnWheelItemSelectedListener((position, o) -> mSelectStart = position);
        }
        if (mStartEndTimeList != null && mStartEndTimeList.size() > 0 && mEndWheelView.getVisibility() == View.VISIBLE) {
            mEndWheelView.setWheelAdapter(new ArrayWheelAdapter(ReminderSettingActivity.this));
            mEndWheelView.setWheelData(mStartEndTimeList);
            mEndWheelView.setSelection(mSelectEnd);
            mEndWheelView.setStyle(style);
            mEndWheelView.setSkin(WheelView.Skin.None);
            mEndWheelView.setOnWheelItemSelectedListener((position, o) -> mSelectEnd = position);
        }
        // Only the sedentary type both builds mTimeList and keeps this wheel visible.
        if (mTimeList != null && mTimeList.size() > 0 && mTimeWheelView.getVisibility() == View.VISIBLE) {
            mTimeWheelView.setWheelAdapter(new ArrayWheelAdapter(ReminderSettingActivity.this));
            mTimeWheelView.setWheelData(mTimeList);
            mTimeWheelView.setSelection(mSelectTime);
            mTimeWheelView.setStyle(style);
            mTimeWheelView.setSkin(WheelView.Skin.None);
            mTimeWheelView.setOnWheelItemSelectedListener((position, o) -> mSelectTime = position);
        }

        if (mIntervalList != null && mIntervalList.size() > 0 && mIntervalWheelView.getVisibility() == View.VISIBLE) {
            mIntervalWheelView.setWheelAdapter(new ArrayWheelAdapter(ReminderSettingActivity.this));
            mIntervalWheelView.setWheelData(mIntervalList);
            mIntervalWheelView.setSelection(mSelectInterval);
            mIntervalWheelView.setStyle(style);
            mIntervalWheelView.setSkin(WheelView.Skin.None);
            mIntervalWheelView.setOnWheelItemSelectedListener((position, o) -> mSelectInterval = position);
        }
    }

    /**
     * Shows or hides rows according to mType before any list exists. Types not listed, including
     * -1, leave the layout as inflated.
     */
    private void initVisibilityView() {
        switch (mType) {
            case TYPE_SEDENTARY_REMINDER://久坐提醒
                mTimeIntervalLayout.setVisibility(View.VISIBLE);
                // Device type 4 gets no repeat row because the SDK configs it saves through carry
                // no repeat days.
                if (BleProfileManager.getInstance().getDeviceType() == 4) {
                    mRepeatSettingLayout.setVisibility(View.GONE);
                } else {
                    mRepeatSettingLayout.setVisibility(View.VISIBLE);
                }
                mOpenLayout.setVisibility(View.VISIBLE);
                mTipTv.setVisibility(View.VISIBLE);
                break;
            case TYPE_WATER_REMINDER://喝水提醒
                mTimeIntervalLayout.setVisibility(View.VISIBLE);
                if (BleProfileManager.getInstance().getDeviceType() == 4) {
                    mRepeatSettingLayout.setVisibility(View.GONE);
                } else {
                    mRepeatSettingLayout.setVisibility(View.VISIBLE);
                }
                mOpenLayout.setVisibility(View.VISIBLE);
                // Water reminders use only start, end and interval, so the duration wheel is
                // hidden.
                mTimeWheelView.setVisibility(View.GONE);
                mTimeTv.setVisibility(View.GONE);
                break;
            case TYPE_HEART_DETECTION://心率检测
                mTimeIntervalLayout.setVisibility(View.VISIBLE);
                mRepeatSettingLayout.setVisibility(View.GONE);
                mOpenLayout.setVisibility(View.VISIBLE);
                mTimeWheelView.setVisibility(View.GONE);
                mTimeTv.setVisibility(View.GONE);
                break;
            case TYPE_DETECTION_MODE://提醒模式
                // Reminder mode reuses the start wheel as a plain list of modes, so the end wheel
                // and both labels are hidden.
                mTimeIntervalLayout.setVisibility(View.GONE);
                mRepeatSettingLayout.setVisibility(View.GONE);
                mOpenLayout.setVisibility(View.GONE);
                mStartTv.setVisibility(View.GONE);
                mEndTv.setVisibility(View.GONE);
                mEndWheelView.setVisibility(View.GONE);
                break;
            case TYPE_TURN_HAND:
            case TYPE_DISTURB_MODE:
                // These two types need only start, end and the switch.
                mTimeIntervalLayout.setVisibility(View.GONE);
                mRepeatSettingLayout.setVisibility(View.GONE);
                mOpenLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_HEALTH_DETECTION:
                mTimeIntervalLayout.setVisibility(View.GONE);
                mRepeatSettingLayout.setVisibility(View.GONE);
                mOpenLayout.setVisibility(View.VISIBLE);
                mTimeWheelView.setVisibility(View.GONE);
                mTimeTv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * For each type, builds the wheel lists, sets labels and title, and reads the saved values
     * under that type's own key prefix, with defaults when nothing is stored. It then turns those
     * values into wheel positions by looking up the same text format the lists use.
     */
    private void initList() {
        switch (mType) {
            case TYPE_SEDENTARY_REMINDER://久坐提醒
                // Sedentary start and end are matched below as whole hours ("HH:00"), since only
                // hours are stored for this type.
                mStartEndTimeList = Utils.getTimeList(false);
                mTimeList = Utils.getSitList();
                // The interval wheel and repeat days exist only when the device type is not 4. On
                // type 4 the interval wheel is hidden, mIntervalList stays null, and the saved
                // SIT_STEP is not shown.
                if (BleProfileManager.getInstance().getDeviceType() != 4) {
                    mIntervalList = Utils.getStepList();

                    repeatArrayList = StringUtils.getWeekCharNumber((String) SPUtils.get(mContext, "SIT_REPEAT_WEEK", ""));
                    interval = (int) SPUtils.get(mContext, "SIT_STEP", 100);
                    // The lookup is by text: a saved 100 is matched against the entry "100".
                    mSelectInterval = mIntervalList.indexOf(String.valueOf(interval));
                    mRepeatContent.setText(StringUtils.getRepeatData(mContext, repeatArrayList));
                } else {
                    mIntervalWheelView.setVisibility(View.GONE);
                    mIntervalTv.setVisibility(View.GONE);
                }
                mTipTv.setText(getString(R.string.sedentary_reminder_tips));
                setToolbarTitle(getString(R.string.sedentary_reminder));
                isOpen = (boolean) SPUtils.get(mContext, "SIT_SWITCH", false);
                startHour = (int) SPUtils.get(mContext, "SIT_START_TIME", 0);
                endHour = (int) SPUtils.get(mContext, "SIT_STOP_TIME", 0);
                time = (int) SPUtils.get(mContext, "SIT_TIME", 30);
                mOpenSwitchButton.setChecked(isOpen);
                // Example: a saved start hour of 9 is formatted as "09:00", and that entry's index
                // becomes the start wheel position.
                mSelectStart = mStartEndTimeList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":00");
                mSelectEnd = mStartEndTimeList.indexOf(String.format(Locale.ENGLISH, "%02d", endHour) + ":00");
                mSelectTime = mTimeList.indexOf(String.valueOf(time));
                break;
            case TYPE_WATER_REMINDER://喝水提醒
                // getTimeList is called with true here but with false for sedentary. Entries are
                // matched as "HH:mm" using the saved minutes.
                mStartEndTimeList = Utils.getTimeList(true);
                mIntervalList = Utils.getDrinkList();
                mIntervalTv.setText(getText(R.string.interval_of_minute));
                mOpenTv.setText(getText(R.string.water_reminder));
                setToolbarTitle(getString(R.string.water_reminder));
                if (BleProfileManager.getInstance().getDeviceType() != 4) {
                    repeatArrayList = StringUtils.getWeekCharNumber((String) SPUtils.get(mContext, "DRINK_REPEAT_WEEK", ""));
                    mRepeatContent.setText(StringUtils.getRepeatData(mContext, repeatArrayList));
                }
                isOpen = (boolean) SPUtils.get(mContext, "DRINK_SWITCH", false);
                startHour = (int) SPUtils.get(mContext, "DRINK_START_TIME", 0);
                startMinute = (int) SPUtils.get(mContext, "DRINK_START_TIME_MIN", 0);
                endHour = (int) SPUtils.get(mContext, "DRINK_STOP_TIME", 0);
                endMinute = (int) SPUtils.get(mContext, "DRINK_STOP_TIME_MIN", 0);
                interval = (int) SPUtils.get(mContext, "DRINK_FREQUENCY", 30);
                mOpenSwitchButton.setChecked(isOpen);
                // Example: a saved 22 and 5 give "22:05", and the start wheel is placed at that
                // entry's index.
                mSelectStart = mStartEndTimeList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMinute));
                mSelectEnd = mStartEndTimeList.indexOf(String.format(Locale.ENGLISH, "%02d", endHour) + ":" + String.format(Locale.ENGLISH, "%02d", endMinute));
                mSelectInterval = mIntervalList.indexOf(String.valueOf(interval));
                break;
            case TYPE_HEART_DETECTION://心率检测
                mStartEndTimeList = Utils.getTimeList(true);
                mIntervalList = Utils.getHeartList();
                mIntervalTv.setText(getText(R.string.interval_of_minute));
                mOpenTv.setText(getText(R.string.heart_detection));
                mTipTv.setText(getString(R.string.heart_rate_detection_tips));
                setToolbarTitle(getString(R.string.heart_detection));
                isOpen = (boolean) SPUtils.get(mContext, "HEART_SWITCH", false);
                // Repeat days are loaded and shown for heart detection even though
                // initVisibilityView hides the repeat row for it.
                repeatArrayList = StringUtils.getWeekCharNumber((String) SPUtils.get(mContext, "HEART_REPEAT_WEEK", ""));
                startHour = (int) SPUtils.get(mContext, "HEART_START_TIME", 0);
                startMinute = (int) SPUtils.get(mContext, "HEART_START_TIME_MIN", 0);
                endHour = (int) SPUtils.get(mContext, "HEART_STOP_TIME", 0);
                endMinute = (int) SPUtils.get(mContext, "HEART_STOP_TIME_MIN", 0);
                interval = (int) SPUtils.get(mContext, "HEART_FREQUENCY", 10);
                mOpenSwitchButton.setChecked(isOpen);
                mRepeatContent.setText(StringUtils.getRepeatData(mContext, repeatArrayList));
                mSelectStart = mStartEndTimeList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMinute));
                mSelectEnd = mStartEndTimeList.indexOf(String.format(Locale.ENGLISH, "%02d", endHour) + ":" + String.format(Locale.ENGLISH, "%02d", endMinute));
                mSelectInterval = mIntervalList.indexOf(String.valueOf(interval));
                break;
            case TYPE_DETECTION_MODE://提醒模式
                // The modes come from a string-array resource rather than times, so the hour and
                // minute parsing in onClickView is not used for this type.
                mStartEndTimeList = Arrays.asList(getResources().getStringArray(R.array.reminder_mode_array));
                setToolbarTitle(getString(R.string.reminder_mode));
                // ALARM_MODE is stored 1-based while the wheel is 0-based. The default of 3
                // selects index 2, and onClickView adds the 1 back.
                mSelectStart = ((int) SPUtils.get(mContext, "ALARM_MODE", 3)) - 1;
                break;
            case TYPE_DISTURB_MODE://勿扰模式
                mStartEndTimeList = Utils.getTimeList(true);
                mOpenTv.setText(getText(R.string.disturb_mode));
                mTipTv.setText(getString(R.string.quiet_mode_tips));
                setToolbarTitle(getString(R.string.disturb_mode));
                isOpen = (boolean) SPUtils.get(mContext, "NO_SWITCH", false);
                startHour = (int) SPUtils.get(mContext, "NO_START_TIME", 0);
                startMinute = (int) SPUtils.get(mContext, "NO_START_TIME_MIN", 0);
                endHour = (int) SPUtils.get(mContext, "NO_STOP_TIME", 0);
                endMinute = (int) SPUtils.get(mContext, "NO_STOP_TIME_MIN", 0);
                mOpenSwitchButton.setChecked(isOpen);
                mSelectStart = mStartEndTimeList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMinute));
                mSelectEnd = mStartEndTimeList.indexOf(String.format(Locale.ENGLISH, "%02d", endHour) + ":" + String.format(Locale.ENGLISH, "%02d", endMinute));
                break;
            case TYPE_TURN_HAND:
                // TYPE_TURN_HAND and TYPE_HEALTH_DETECTION use getAllTimeList instead of
                // getTimeList, but their entries are matched the same way.
                mStartEndTimeList = Utils.getAllTimeList();
                mOpenTv.setText(getText(R.string.raise_hand));
                setToolbarTitle(getString(R.string.raise_hand));
                isOpen = (boolean) SPUtils.get(mContext, "RAISE_BRIGHT", false);
                startHour = (int) SPUtils.get(mContext, "RAISE_BRIGHT_START", 0);
                startMinute = (int) SPUtils.get(mContext, "RAISE_BRIGHT_START_MINUTE", 0);
                endHour = (int) SPUtils.get(mContext, "RAISE_BRIGHT_END", 0);
                endMinute = (int) SPUtils.get(mContext, "RAISE_BRIGHT_END_MINUTE", 0);
                mOpenSwitchButton.setChecked(isOpen);
                mSelectStart = mStartEndTimeList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMinute));
                mSelectEnd = mStartEndTimeList.indexOf(String.format(Locale.ENGLISH, "%02d", endHour) + ":" + String.format(Locale.ENGLISH, "%02d", endMinute));
                break;
            case TYPE_HEALTH_DETECTION:
                mStartEndTimeList = Utils.getAllTimeList();
                mOpenTv.setText(getString(R.string.health_detection));
                mTipTv.setText(getString(R.string.health_detection_tip));
                setToolbarTitle(getString(R.string.health_detection));
                isOpen = (boolean) SPUtils.get(mContext, "HEALTH_SWITCH", false);
                startHour = (int) SPUtils.get(mContext, "HEALTH_START_TIME", 0);
                startMinute = (int) SPUtils.get(mContext, "HEALTH_START_TIME_MIN", 0);
                endHour = (int) SPUtils.get(mContext, "HEALTH_STOP_TIME", 0);
                endMinute = (int) SPUtils.get(mContext, "HEALTH_STOP_TIME_MIN", 0);
                mOpenSwitchButton.setChecked(isOpen);
                mSelectStart = mStartEndTimeList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMinute));
                mSelectEnd = mStartEndTimeList.indexOf(String.format(Locale.ENGLISH, "%02d", endHour) + ":" + String.format(Locale.ENGLISH, "%02d", endMinute));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (AutoSynHealthData.get().isSynData()) {
            Toast.makeText(mContext, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            return;
        }

        switch (v.getId()) {
            case R.id.repeat_setting_layout:
                // Opens the day picker with the current days. The answer arrives in
                // onActivityResult under REQUEST_REPEAT_CODE.
                RepeatActivity.startRepeatActivityForResult(this, repeatArrayList, REQUEST_REPEAT_CODE);
                break;
            case R.id.toolbar_right:
                // Saving requires a connected device. Otherwise nothing is stored and the screen
                // stays open.
                if (BleProfileManager.getInstance().getConnectState() != BluetoothProfile.STATE_CONNECTED) {
                    Toast.makeText(mContext, R.string.please_connect_device_first, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The 0 defaults remain for any value whose list was never built. For example,
                // time stays 0 for every type except sedentary.
                int start = 0;
                int startM = 0;
                int end = 0;
                int endM = 0;
                // repeat is the string form of the selected days. It is stored under the
                // *_REPEAT_WEEK keys, and Utils.getFbyte packs it into one byte for the commands.
                String repeat = StringUtils.copyStringArray(repeatArrayList);
                int time = 0;
                int interval = 0;
                switch (mType) {
                    case TYPE_SEDENTARY_REMINDER:
                    case TYPE_WATER_REMINDER:
                    case TYPE_HEART_DETECTION:
                    case TYPE_DISTURB_MODE:
                    case TYPE_TURN_HAND:
                    case TYPE_HEALTH_DETECTION:
                        // Entries are "HH:mm" strings, so "07:45" splits into hour 7 and minute
                        // 45. Each parse reads the entry at the current wheel position.
                        start = mStartEndTimeList != null && mStartEndTimeList.size() > 0 ?
                                Integer.parseInt(mStartEndTimeList.get(mSelectStart).split(":")[0]) : 0;
                        startM = mStartEndTimeList != null && mStartEndTimeList.size() > 0 ?
                                Integer.parseInt(mStartEndTimeList.get(mSelectStart).split(":")[1]) : 0;
                        end = mStartEndTimeList != null && mStartEndTimeList.size() > 0 ?
                                Integer.parseInt(mStartEndTimeList.get(mSelectEnd).split(":")[0]) : 0;
                        endM = mStartEndTimeList != null && mStartEndTimeList.size() > 0 ?
                                Integer.parseInt(mStartEndTimeList.get(mSelectEnd).split(":")[1]) : 0;
                        // Duration and interval entries are plain numbers such as "30" and are
                        // parsed directly to ints.
                        time = mTimeList != null && mTimeList.size() > 0 ? Integer.parseInt(mTimeList.get(mSelectTime)) : 0;
                        interval = mIntervalList != null && mIntervalList.size() > 0 ? Integer.parseInt(mIntervalList.get(mSelectInterval)) : 0;
                        break;
                    default:
                        break;
                }

                // Payload for the byte commands. It is assigned only on the paths that build one.
                byte[] all;
                switch (mType) {
                    case TYPE_SEDENTARY_REMINDER://久坐提醒
                        // Device type 4 is driven through the wristband SDK config objects instead
                        // of a byte command. If its current config is unavailable, the click
                        // returns without saving, showing a toast or closing.
                        if (BleProfileManager.getInstance().getDeviceType() == 4) {
                            WristbandManager wristbandManager = WristbandApplication.getWristbandManager();
                            if (wristbandManager.getWristbandConfig() == null) {
                                return;
                            }
                            // The SDK's current sedentary config is changed in place and written
                            // back. Start and end are minutes of the day in whole hours here; for
                            // example, a start hour of 9 gives 540.
                            SedentaryConfig sedentaryConfig = wristbandManager.getWristbandConfig().getSedentaryConfig();
                            sedentaryConfig.setEnable(isOpen);
                            sedentaryConfig.setStart(start * 60);
                            sedentaryConfig.setEnd(end * 60);
                            // The duration wheel value goes into the SDK's interval field.
                            sedentaryConfig.setInterval(time);
                            SPUtils.getEditor(mContext).putInt("SIT_TIME", time).apply();
                            // On type 4 the interval wheel is never built, so the local interval
                            // is 0. Re-reading SIT_STEP makes the shared write below keep the
                            // stored step instead of overwriting it with 0.
                            interval = (int) SPUtils.get(mContext, "SIT_STEP", 100);
                            // The outcome is ignored because every callback is empty. The toast
                            // and finish below run without waiting for or checking the result.
                            wristbandManager.setSedentaryConfig(sedentaryConfig).subscribe(new CompletableObserver() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            });
                        } else {
                            // Eight bytes: switch, start hour, end hour, the repeat-day byte, then
                            // duration and interval as two bytes each, low byte first. For
                            // example, a duration of 300 gives 44 then 1, and an interval of 100
                            // gives 100 then 0.
                            all = new byte[]{(byte) (isOpen ? 1 : 0), (byte) start, (byte) end,
                                    Utils.getFbyte(repeat), (byte) (time & 0xff), (byte) (time >> 8), (byte) (interval & 0xff), (byte) (interval >> 8)};
                            SPUtils.getEditor(mContext).putString("SIT_REPEAT_WEEK", repeat).putInt("SIT_TIME", time).apply();
                            // Device type 9 has its own command sender. Every other device type
                            // that is not 4 uses the generic notify command.
                            if (BleProfileManager.getInstance().getDeviceType() == 9) {
                                BleProfileManager.getInstance().getAtkSendCommand().setSedentary(all);
                            } else {
                                BleProfileManager.getInstance().getSendCommand().sendNotify((byte) 37, all);
                            }
                        }
                        // These keys are written on both branches. SIT_REPEAT_WEEK is saved only
                        // in the byte-command branch above.
                        SPUtils.getEditor(mContext).putBoolean("SIT_SWITCH", isOpen).putInt("SIT_START_TIME", start)
                                .putInt("SIT_STOP_TIME", end).putInt("SIT_STEP", interval).apply();
                        // Tells listeners elsewhere that the sedentary settings changed. This post
                        // happens on both device paths.
                        EventBus.getDefault().post(new MessageEvent("receive_change_sit_sedentary"));
                        break;
                    case TYPE_WATER_REMINDER://喝水提醒
                        if (BleProfileManager.getInstance().getDeviceType() == 4) {
                            WristbandManager wristbandManager = WristbandApplication.getWristbandManager();
                            if (wristbandManager.getWristbandConfig() == null) {
                                return;
                            }
                            DrinkWaterConfig drinkWaterConfig = wristbandManager.getWristbandConfig().getDrinkWaterConfig();
                            drinkWaterConfig.setEnable(isOpen);
                            // Water start and end keep their minutes, so 08:30 becomes 8 * 60 + 30
                            // = 510.
                            drinkWaterConfig.setStart(start * 60 + startM);
                            drinkWaterConfig.setEnd(end * 60 + endM);
                            drinkWaterConfig.setInterval(interval);
                            wristbandManager.setDrinkWaterConfig(drinkWaterConfig).subscribe(new CompletableObserver() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            });
                        } else {
                            // Eight bytes: switch, start hour and minute, end hour and minute, the
                            // repeat-day byte, and the interval as two bytes, low byte first. For
                            // example, an interval of 90 gives 90 then 0.
                            all = new byte[]{(byte) (isOpen ? 1 : 0), (byte) start, (byte) startM, (byte) end, (byte) endM,
                                    Utils.getFbyte(repeat), (byte) (interval & 0xff), (byte) (interval >> 8)};
                            SPUtils.put(mContext, "DRINK_REPEAT_WEEK", repeat);
                            if (BleProfileManager.getInstance().getDeviceType() == 9) {
                                BleProfileManager.getInstance().getAtkSendCommand().setDrinkRemind(all);
                            } else {
                                BleProfileManager.getInstance().getSendCommand().sendNotify((byte) 40, all);
                            }
                        }

                        // Preferences are written on both device paths, including the repeat days
                        // on device type 4, which does not send them.
                        SPUtils.getEditor(mContext).putBoolean("DRINK_SWITCH", isOpen).putString("DRINK_REPEAT_WEEK", repeat)
                                .putInt("DRINK_START_TIME", start).putInt("DRINK_START_TIME_MIN", startM).putInt("DRINK_STOP_TIME", end)
                                .putInt("DRINK_STOP_TIME_MIN", endM).putInt("DRINK_FREQUENCY", interval).apply();
                        EventBus.getDefault().post(new MessageEvent("receive_change_water"));
                        break;
                    case TYPE_HEART_DETECTION://心率检测
                        // Six bytes, with the interval in a single byte; the (byte) cast keeps
                        // only its low eight bits. Repeat days are stored but not sent, and this
                        // type has no device type 4 branch.
                        all = new byte[]{(byte) (isOpen ? 1 : 0), (byte) start, (byte) startM, (byte) end, (byte) endM, (byte) interval};
                        SPUtils.getEditor(mContext).putBoolean("HEART_SWITCH", isOpen).putString("HEART_REPEAT_WEEK", repeat)
                                .putInt("HEART_START_TIME", start).putInt("HEART_START_TIME_MIN", startM).putInt("HEART_STOP_TIME", end)
                                .putInt("HEART_STOP_TIME_MIN", endM).putInt("HEART_FREQUENCY", interval).apply();
                        if (BleProfileManager.getInstance().getDeviceType() == 9) {
                            BleProfileManager.getInstance().getAtkSendCommand().setHeartRateCheck(all);
                        } else {
                            BleProfileManager.getInstance().getSendCommand().sendNotify((byte) 9, (byte) -110, all);
                        }
                        EventBus.getDefault().post(new MessageEvent("receive_change_heart_detection"));
                        break;
                    case TYPE_TURN_HAND://抬手
                        // Only device type 4 receives this setting. For every other device type,
                        // the values are only stored in preferences.
                        if (BleProfileManager.getInstance().getDeviceType() == 4) {
                            WristbandManager wristbandManager = WristbandApplication.getWristbandManager();
                            if (wristbandManager.getWristbandConfig() == null) {
                                return;
                            }
                            // Uses the same in-place pattern as the configs above, with start and
                            // end in minutes of the day.
                            TurnWristLightingConfig turnWristLightingConfig = wristbandManager.getWristbandConfig().getTurnWristLightingConfig();
                            turnWristLightingConfig.setEnable(isOpen);
                            turnWristLightingConfig.setStart(start * 60 + startM);
                            turnWristLightingConfig.setEnd(end * 60 + endM);
                            wristbandManager.setTurnWristLightingConfig(turnWristLightingConfig).subscribe(new CompletableObserver() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            });
                        }
                        // Preferences are saved for every device type, and no EventBus message is
                        // posted for this type.
                        SPUtils.getEditor(mContext).putBoolean("RAISE_BRIGHT", isOpen).putInt("RAISE_BRIGHT_START", start).putInt("RAISE_BRIGHT_START_MINUTE", startM)
                                .putInt("RAISE_BRIGHT_END", end).putInt("RAISE_BRIGHT_END_MINUTE", endM).apply();
                        break;
                    case TYPE_DISTURB_MODE://勿扰
                        // On device type 4 only the SDK config is updated. The NO_* preferences
                        // are written only on the byte-command path below.
                        if (BleProfileManager.getInstance().getDeviceType() == 4) {
                            WristbandManager wristbandManager = WristbandApplication.getWristbandManager();
                            if (wristbandManager.getWristbandConfig() == null) {
                                return;
                            }
                            NotDisturbConfig notDisturbConfig = wristbandManager.getWristbandConfig().getNotDisturbConfig();
                            // The switch maps to the SDK's period-time enable flag.
                            notDisturbConfig.setEnablePeriodTime(isOpen);
                            notDisturbConfig.setStart(start * 60 + startM);
                            notDisturbConfig.setEnd(end * 60 + endM);
                            wristbandManager.setNotDisturbConfig(notDisturbConfig).subscribe(new CompletableObserver() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            });
                        } else {
                            // Five bytes: switch, start hour and minute, end hour and minute.
                            all = new byte[]{(byte) (isOpen ? 1 : 0), (byte) start, (byte) startM, (byte) end, (byte) endM};
                            SPUtils.getEditor(mContext).putBoolean("NO_SWITCH", isOpen).putInt("NO_START_TIME", start).putInt("NO_START_TIME_MIN", startM)
                                    .putInt("NO_STOP_TIME", end).putInt("NO_STOP_TIME_MIN", endM).apply();
                            if (9 == BleProfileManager.getInstance().getDeviceType()) {
                                BleProfileManager.getInstance().getAtkSendCommand().setNoDisturb(all);
                            } else {
                                BleProfileManager.getInstance().getSendCommand().sendNotify((byte) 6, (byte) 100, all);
                            }
                        }
                        // Posted on both device paths.
                        EventBus.getDefault().post(new MessageEvent("receive_change_disturb_mode"));
                        break;
                    case TYPE_HEALTH_DETECTION:
                        if (BleProfileManager.getInstance().getDeviceType() == 4) {
                            WristbandManager wristbandManager = WristbandApplication.getWristbandManager();
                            // Unlike the other type 4 branches, a missing config skips the send
                            // but does not return. The preferences are still saved and the screen
                            // still closes.
                            if (wristbandManager.getWristbandConfig() != null && wristbandManager.getWristbandConfig().getHealthyConfig() != null) {
                                HealthyConfig healthyConfig = wristbandManager.getWristbandConfig().getHealthyConfig();
                                healthyConfig.setEnable(isOpen);
                                healthyConfig.setStart(start * 60 + startM);
                                healthyConfig.setEnd(end * 60 + endM);
                                wristbandManager.setHealthyConfig(healthyConfig).subscribe(new CompletableObserver() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onComplete() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                });
                            }
                        }
                        // Stored for every device type, although only type 4 receives the values,
                        // and no EventBus message follows.
                        SPUtils.getEditor(mContext).putBoolean("HEALTH_SWITCH", isOpen).putInt("HEALTH_START_TIME", start).putInt("HEALTH_START_TIME_MIN", startM)
                                .putInt("HEALTH_STOP_TIME", end).putInt("HEALTH_STOP_TIME_MIN", endM).apply();
                        break;
                    // Any mType not matched above, including -1, also reaches this branch and
                    // saves the reminder mode.
                    case TYPE_DETECTION_MODE://提醒模式
                    default:
                        // Converts the wheel index back to the 1-based mode number, so index 0 is
                        // stored and sent as 1.
                        SPUtils.put(mContext, "ALARM_MODE", mSelectStart + 1);
                        if (BleProfileManager.getInstance().getDeviceType() == 9) {
                            BleProfileManager.getInstance().getAtkSendCommand().setRemindMode(new byte[]{(byte) (mSelectStart + 1)});
                        } else {
                            BleProfileManager.getInstance().getSendCommand().sendNotify((byte) 6, (byte) 101, new byte[]{(byte) (mSelectStart + 1)});
                        }
                        break;
                }
                // Reached by every path that did not return early, whether or not the device
                // accepted the change.
                Toast.makeText(mContext, R.string.save_success, Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        isOpen = isChecked;
    }
}
