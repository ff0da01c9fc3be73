/*
 * Lets the user edit one of seven watch settings, chosen by the integer "type" extra listed in the
 * class comment. Current values are read from SharedPreferences through SPUtils and saved back
 * when the toolbar's right button is pressed. handleIntent reads the type, then initEvent finds
 * the views and shows or hides rows for that type. initData reads the stored values, turns them
 * into list positions and binds those to the wheels; it uses views found in initEvent, so it must
 * run after it. The wheel listeners and the switch only update the index fields and isOpen, and
 * onClickView turns those positions back into hours, minutes and numbers. It sends them to the
 * watch as a byte array over WatchBleManager or as a config object through DeviceRepository on
 * watch type 4, where the type has a sending path, and stores them locally.
 */
package com.cylalia.lib_core.mvp.view.activity;

import org.greenrobot.eventbus.EventBus;

import app.res.ArrayRes;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.adapter.WheelTextAdapter;

import app.bluetooth.WatchBleManager;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.tool.AlarmCycleUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.MyWheelView;
import com.cylalia.lib_core.widgets.SwitchButton;
import com.wx.wheelview.widget.WheelView;

import com.cylalia.lib_core.base.BasePresenter2;

import data.DataRepository;
import repository.DeviceRepository;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import settings.DrinkWaterConfig;
import settings.HealthConfig;
import settings.NoDisturbConfig;
import settings.SedentaryConfig;
import settings.WristLightConfig;
import com.weldevo.zd.mvp.view.activity.RepeatActivity;

/**
 * 提醒设置
 * 0 久坐提醒
 * 1 喝水提醒
 * 2 心率检测
 * 3 提醒方式
 * 4 勿扰模式
 * 5 抬腕亮屏
 * 6 健康检测
 */
public class ReminderSettingActivity extends BaseActivity<BasePresenter2> implements SwitchButton.OnCheckedChangeListener {

    /**
     * Which setting this screen edits, 0 to 6 as in the class comment; set by handleIntent and
     * then read by initEvent, initData and the save branch of onClickView.
     */
    private int type;
    /**
     * Wheels for start time, end time, sitting duration and reminder interval. Each is bound only
     * when its option list is non-empty and the wheel is visible, so for a given type some stay
     * unbound.
     */
    private MyWheelView startWheel;
    private MyWheelView endWheel;
    private MyWheelView timeWheel;
    private MyWheelView intervalWheel;

    /**
     * Labels above the wheels; initEvent and initData hide a label together with its wheel.
     */
    private TextView start;
    private TextView end;
    private TextView time;
    private TextView interval;
    private TextView repeatSettingContext;
    private SwitchButton openSwitch;
    private TextView openTv;
    private TextView tipTv;

    /**
     * Rows whose visibility initEvent sets per type.
     */
    private ConstraintLayout timeIntervalLayout;
    private ConstraintLayout repeatSettingLayout;
    private ConstraintLayout openLayout;

    /**
     * Selected repeat days. The list starts empty and is replaced by AlarmCycleUtils.parseCycle
     * for type 0 and type 1 when the watch type is not 4, and always for type 2. onActivityResult
     * changes it in place, and the save path formats it back into a string.
     */
    private ArrayList<String> repeatWeek = new ArrayList<>(7);

    /**
     * Options shown by the wheels. timeList feeds both the start and end wheels (for type 3 it
     * holds reminder mode names instead of times), hourList the sitting-duration wheel and
     * intervalList the interval wheel. A list left null means that wheel is not bound and its
     * value is saved as 0.
     */
    private List<String> timeList, hourList, intervalList;

    /**
     * Values as read from preferences in initData, used only to find the initial wheel positions.
     * onClickView declares locals with the same names, parsed from the wheels, so these fields are
     * not what gets saved.
     */
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;
    private int sitDuration;
    private int frequency;

    /**
     * Switch state to save; loaded from preferences in initData and then kept in step with the
     * switch by onCheckedChanged.
     */
    private boolean isOpen;
    /**
     * Current positions in the option lists. initData sets them from stored values, and each wheel
     * listener overwrites its own. For type 3, startIndex is the stored reminder mode minus one.
     */
    private int startIndex;
    private int endIndex;
    private int hourIndex;
    private int intervalIndex;

    /**
     * Opens this screen for the given type, which handleIntent reads back from the "type" extra; a
     * missing extra makes the screen close itself.
     */
    public static void startSedentaryReminderActivity(Context context, int type) {
        Intent intent = new Intent(context, ReminderSettingActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Returns null; nothing in this class uses a presenter.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {

        return LayoutRes.activity_reminder_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // One text style shared by all four wheels: grey items at 9dp, and the selected item black
        // at 10dp, both converted to pixels by DensityUtils.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.textColor = ContextCompat.getColor(context, ColorRes.color_808080);
        style.textSize = DensityUtils.dp2px(context, 9);

        style.selectedTextColor = ContextCompat.getColor(context, ColorRes.color_black);
        style.selectedTextSize = DensityUtils.dp2px(context, 10);

        // Loads the stored values for the current type and converts them into list positions by
        // text lookup. indexOf gives -1 when a stored value has no matching entry in the option
        // list.
        switch (type) {
            // 久坐提醒
            case 0: {
                // Type 0 keeps only whole hours: start and end are looked up as "HH:00", so with
                // SIT_START_TIME 9 the start wheel is placed on "09:00".
                timeList = NumberUtils.getTimeOptions(false);
                hourList = NumberUtils.getDurationOptions();
                // Watch type 4 has no interval or repeat settings for this reminder. Its interval
                // wheel stays hidden and intervalList stays null.
                if (WatchBleManager.getInstance().getWatchType() != 4) {
                    intervalList = NumberUtils.getSedentaryIntervals();
                    String sitDays = (String) SPUtils.get(context, "SIT_REPEAT_WEEK", "");
                    repeatWeek = AlarmCycleUtils.parseCycle(sitDays);
                    // SIT_STEP defaults to 100 and is matched against the interval options by its
                    // decimal text, for example "100".
                    frequency = (int) SPUtils.get(context, "SIT_STEP", 100);
                    intervalIndex = intervalList.indexOf(String.valueOf(frequency));
                    repeatSettingContext.setText(AlarmCycleUtils.getCycleText(context, repeatWeek));
                } else {
                    intervalWheel.setVisibility(View.GONE);
                    interval.setVisibility(View.GONE);
                }
                tipTv.setText(getString(StringResourceIds.sedentary_reminder_tips));
                setToolbarTitle(getString(StringResourceIds.sedentary_reminder));

                isOpen = (boolean) SPUtils.get(context, "SIT_SWITCH", false);
                startHour = (int) SPUtils.get(context, "SIT_START_TIME", 0);
                endHour = (int) SPUtils.get(context, "SIT_STOP_TIME", 0);
                // The sitting duration defaults to 30 and, like the interval, is matched by its
                // decimal text in hourList.
                sitDuration = (int) SPUtils.get(context, "SIT_TIME", 30);

                openSwitch.setChecked(isOpen);
                startIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":00");
                endIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", endHour) + ":00");
                hourIndex = hourList.indexOf(String.valueOf(sitDuration));
            }
            break;
            // 喝水提醒
            case 1: {
                timeList = NumberUtils.getTimeOptions(true);
                intervalList = NumberUtils.getIntervalOptions();
                interval.setText(getText(StringResourceIds.interval_of_minute));
                openTv.setText(getText(StringResourceIds.water_reminder));
                setToolbarTitle(getString(StringResourceIds.water_reminder));
                // Repeat days are read only when the watch type is not 4; otherwise repeatWeek
                // stays the empty list and initEvent hides the repeat row.
                if (WatchBleManager.getInstance().getWatchType() != 4) {
                    String date = ((String) SPUtils.get(context, "DRINK_REPEAT_WEEK", ""));
                    repeatWeek = AlarmCycleUtils.parseCycle(date);
                    repeatSettingContext.setText(AlarmCycleUtils.getCycleText(context, repeatWeek));
                }
                isOpen = (boolean) SPUtils.get(context, "DRINK_SWITCH", false);

                startHour = (int) SPUtils.get(context, "DRINK_START_TIME", 0);
                startMin = (int) SPUtils.get(context, "DRINK_START_TIME_MIN", 0);
                endHour = (int) SPUtils.get(context, "DRINK_STOP_TIME", 0);
                endMin = (int) SPUtils.get(context, "DRINK_STOP_TIME_MIN", 0);
                // The drink interval defaults to 30 and is matched as text in intervalList.
                frequency = (int) SPUtils.get(context, "DRINK_FREQUENCY", 30);

                openSwitch.setChecked(isOpen);
                // Types 1, 2, 4, 5 and 6 store hours and minutes separately. Both are zero-padded
                // and joined as "HH:mm" to find the wheel entry, so hour 7 and minute 5 become
                // "07:05".
                startIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMin));
                endIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", endHour) + ":" + String.format(Locale.ENGLISH, "%02d", endMin));
                intervalIndex = intervalList.indexOf(String.valueOf(frequency));
            }
            break;
            // 心率检测
            case 2: {
                timeList = NumberUtils.getTimeOptions(true);
                intervalList = NumberUtils.getHeartIntervals();
                interval.setText(getText(StringResourceIds.interval_of_minute));
                openTv.setText(getText(StringResourceIds.heart_detection));
                tipTv.setText(getString(StringResourceIds.heart_rate_detection_tips));
                setToolbarTitle(getString(StringResourceIds.heart_detection));

                isOpen = (boolean) SPUtils.get(context, "HEART_SWITCH", false);

                // Repeat days are read and shown even though initEvent hides the repeat row for
                // this type, so the days saved for heart detection are the ones read here.
                String date = (String) SPUtils.get(context, "HEART_REPEAT_WEEK", "");
                repeatWeek = AlarmCycleUtils.parseCycle(date);

                startHour = (int) SPUtils.get(context, "HEART_START_TIME", 0);
                startMin = (int) SPUtils.get(context, "HEART_START_TIME_MIN", 0);
                endHour = (int) SPUtils.get(context, "HEART_STOP_TIME", 0);
                endMin = (int) SPUtils.get(context, "HEART_STOP_TIME_MIN", 0);
                // The heart interval defaults to 10 and is matched as text in intervalList.
                frequency = (int) SPUtils.get(context, "HEART_FREQUENCY", 10);

                openSwitch.setChecked(isOpen);
                repeatSettingContext.setText(AlarmCycleUtils.getCycleText(context, repeatWeek));
                startIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMin));
                endIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", endHour) + ":" + String.format(Locale.ENGLISH, "%02d", endMin));
                intervalIndex = intervalList.indexOf(String.valueOf(frequency));
            }
            break;
            // 提醒方式
            case 3: {
                // Type 3 reuses the start wheel to pick a reminder mode from a string array
                // resource; initEvent hides the end wheel and the other rows.
                timeList = Arrays.asList(getResources().getStringArray(ArrayRes.reminder_mode_array));
                setToolbarTitle(getString(StringResourceIds.reminder_mode));
                // ALARM_MODE is stored one-based; with the default 3 the wheel opens on the third
                // entry, index 2.
                int select = 3;
                select = (int) SPUtils.get(context, "ALARM_MODE", select);
                startIndex = select - 1;
            }
            break;
            // 勿扰模式
            case 4: {
                // Do-not-disturb has only a start, an end and the switch. hourList and
                // intervalList stay null, so those wheels are not bound.
                timeList = NumberUtils.getTimeOptions(true);
                openTv.setText(getText(StringResourceIds.disturb_mode));
                tipTv.setText(getString(StringResourceIds.quiet_mode_tips));
                setToolbarTitle(getString(StringResourceIds.disturb_mode));

                isOpen = (boolean) SPUtils.get(context, "NO_SWITCH", false);
                startHour = (int) SPUtils.get(context, "NO_START_TIME", 0);
                startMin = (int) SPUtils.get(context, "NO_START_TIME_MIN", 0);
                endHour = (int) SPUtils.get(context, "NO_STOP_TIME", 0);
                endMin = (int) SPUtils.get(context, "NO_STOP_TIME_MIN", 0);

                openSwitch.setChecked(isOpen);
                startIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMin));
                endIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", endHour) + ":" + String.format(Locale.ENGLISH, "%02d", endMin));
            }
            break;
            // 抬腕亮屏
            case 5: {
                // Types 5 and 6 take their time options from NumberUtils.getRaiseTimeOptions
                // instead of getTimeOptions.
                timeList = NumberUtils.getRaiseTimeOptions();
                openTv.setText(getText(StringResourceIds.raise_hand));
                setToolbarTitle(getString(StringResourceIds.raise_hand));

                isOpen = (boolean) SPUtils.get(context, "RAISE_BRIGHT", false);
                startHour = (int) SPUtils.get(context, "RAISE_BRIGHT_START", 0);
                startMin = (int) SPUtils.get(context, "RAISE_BRIGHT_START_MINUTE", 0);
                endHour = (int) SPUtils.get(context, "RAISE_BRIGHT_END", 0);
                endMin = (int) SPUtils.get(context, "RAISE_BRIGHT_END_MINUTE", 0);

                openSwitch.setChecked(isOpen);
                startIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMin));
                endIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", endHour) + ":" + String.format(Locale.ENGLISH, "%02d", endMin));
                break;
            }
            // 健康检测
            case 6: {
                timeList = NumberUtils.getRaiseTimeOptions();
                openTv.setText(getString(StringResourceIds.health_detection));
                tipTv.setText(getString(StringResourceIds.health_detection_tip));
                setToolbarTitle(getString(StringResourceIds.health_detection));

                // Health detection uses its own HEALTH_ keys with the same hour and minute layout
                // as types 4 and 5.
                isOpen = (boolean) SPUtils.get(context, "HEALTH_SWITCH", false);
                startHour = (int) SPUtils.get(context, "HEALTH_START_TIME", 0);
                startMin = (int) SPUtils.get(context, "HEALTH_START_TIME_MIN", 0);
                endHour = (int) SPUtils.get(context, "HEALTH_STOP_TIME", 0);
                endMin = (int) SPUtils.get(context, "HEALTH_STOP_TIME_MIN", 0);

                openSwitch.setChecked(isOpen);
                startIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMin));
                endIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", endHour) + ":" + String.format(Locale.ENGLISH, "%02d", endMin));
                break;
            }
        }

        // Binding checks the wheel's own visibility flag, as set per type in initEvent or above;
        // for type 3 the end wheel is skipped. The listener only records the position, which
        // onClickView reads when saving.
        if (timeList != null && timeList.size() > 0 && startWheel.getVisibility() == View.VISIBLE) {
            startWheel.setWheelAdapter(new WheelTextAdapter(this));
            startWheel.setWheelData((List) timeList);
            startWheel.setSelection(startIndex);
            startWheel.setStyle(style);
            startWheel.setSkin(WheelView.Skin.None);
            startWheel.setOnWheelItemSelectedListener((position, o) -> {
                startIndex = position;
            });
        }
        if (timeList != null && timeList.size() > 0 && endWheel.getVisibility() == View.VISIBLE) {
            endWheel.setWheelAdapter(new WheelTextAdapter(this));
            endWheel.setWheelData((List) timeList);
            endWheel.setSelection(endIndex);
            endWheel.setStyle(style);
            endWheel.setSkin(WheelView.Skin.None);
            endWheel.setOnWheelItemSelectedListener((position, o) -> {
                endIndex = position;
            });
        }


        // Only type 0 fills hourList, so this wheel is bound on the sedentary screen alone.
        if (hourList != null && hourList.size() > 0 && timeWheel.getVisibility() == View.VISIBLE) {
            timeWheel.setWheelAdapter(new WheelTextAdapter(this));
            timeWheel.setWheelData((List) hourList);
            timeWheel.setSelection(hourIndex);
            timeWheel.setStyle(style);
            timeWheel.setSkin(WheelView.Skin.None);
            timeWheel.setOnWheelItemSelectedListener((position, o) -> {
                hourIndex = position;
            });
        }

        // Skipped for type 0 on watch type 4, where the wheel was hidden and intervalList was left
        // null.
        if (intervalList != null && intervalList.size() > 0 && intervalWheel.getVisibility() == View.VISIBLE) {
            intervalWheel.setWheelAdapter(new WheelTextAdapter(this));
            intervalWheel.setWheelData((List) intervalList);
            intervalWheel.setSelection(intervalIndex);
            intervalWheel.setStyle(style);
            intervalWheel.setSkin(WheelView.Skin.None);
            intervalWheel.setOnWheelItemSelectedListener((position, o) -> {
                intervalIndex = position;
            });
        }

    }

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        // Records the switch state only; nothing is sent or stored until the save button is
        // pressed.
        isOpen = isChecked;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A missing extra yields -1 and closes the screen. If the intent itself is null, type
        // keeps the field default 0 and the sedentary screen is shown.
        super.handleIntent(intent);
        if (intent != null) {
            type = intent.getIntExtra("type", -1);
            if (type == -1) {
                finish();
            }
        }
    }

    @Override
    protected void initEvent() {
        // Looks up every view and sets the listeners; initData uses the views found here, so this
        // must run first. onClickView checks for the ids of the repeat row and the toolbar button.
        toolbarRight.setVisibility(View.VISIBLE);
        startWheel = (MyWheelView) findViewById(ViewIds.start_wheelView);
        endWheel = (MyWheelView) findViewById(ViewIds.end_wheelView);
        timeWheel = (MyWheelView) findViewById(ViewIds.time_wheelView);
        intervalWheel = (MyWheelView) findViewById(ViewIds.interval_wheelView);
        start = (TextView) findViewById(ViewIds.start);
        end = (TextView) findViewById(ViewIds.end);
        time = (TextView) findViewById(ViewIds.time);
        interval = (TextView) findViewById(ViewIds.interval);
        repeatSettingContext = (TextView) findViewById(ViewIds.repeat_setting_content);
        openTv = (TextView) findViewById(ViewIds.open_tv);
        tipTv = (TextView) findViewById(ViewIds.tip_tv);

        timeIntervalLayout = (ConstraintLayout) findViewById(ViewIds.time_interval_layout);
        repeatSettingLayout = (ConstraintLayout) findViewById(ViewIds.repeat_setting_layout);
        openLayout = (ConstraintLayout) findViewById(ViewIds.open_layout);

        openSwitch = (SwitchButton) findViewById(ViewIds.open_switch);
        openSwitch.setOnCheckedChangeListener(this);
        repeatSettingLayout.setOnClickListener(this);
        toolbarRight.setOnClickListener(this);
        // Shows or hides rows per type. Types 0 and 1 hide the repeat row on watch type 4, type 2
        // always hides it, and types 1, 2 and 6 hide the duration wheel and its label.
        switch (type) {
            case 0: {

                timeIntervalLayout.setVisibility(View.VISIBLE);
                if (WatchBleManager.getInstance().getWatchType() == 4) {
                    repeatSettingLayout.setVisibility(View.GONE);
                } else {
                    repeatSettingLayout.setVisibility(View.VISIBLE);
                }
                openLayout.setVisibility(View.VISIBLE);
                tipTv.setVisibility(View.VISIBLE);
            }
            break;
            case 1: {
                timeIntervalLayout.setVisibility(View.VISIBLE);
                if (WatchBleManager.getInstance().getWatchType() == 4) {
                    repeatSettingLayout.setVisibility(View.GONE);
                } else {
                    repeatSettingLayout.setVisibility(View.VISIBLE);
                }
                openLayout.setVisibility(View.VISIBLE);
                timeWheel.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
            }
            break;
            case 2: {
                timeIntervalLayout.setVisibility(View.VISIBLE);

                repeatSettingLayout.setVisibility(View.GONE);

                openLayout.setVisibility(View.VISIBLE);
                timeWheel.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
            }
            break;
            // Type 3 keeps only the start wheel, which shows the reminder modes.
            case 3: {
                timeIntervalLayout.setVisibility(View.GONE);
                repeatSettingLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.GONE);
                start.setVisibility(View.GONE);
                end.setVisibility(View.GONE);
                endWheel.setVisibility(View.GONE);
            }
            break;
            // Types 4 and 5 hide the interval and repeat rows and keep the switch row.
            case 4:
            case 5: {
                timeIntervalLayout.setVisibility(View.GONE);
                repeatSettingLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 6: {
                timeIntervalLayout.setVisibility(View.GONE);
                repeatSettingLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.VISIBLE);
                timeWheel.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the repeat-day picker launched from onClickView. A cancelled result, a
        // missing list or an empty list leaves the current days as they are; otherwise the list is
        // replaced in place and the summary text is refreshed.
        switch (requestCode) {
            case 1001: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        ArrayList<String> mlist = data.getStringArrayListExtra("data");
                        if (mlist != null && mlist.size() > 0) {
                            this.repeatWeek.clear();
                            this.repeatWeek.addAll(mlist);
                            this.repeatSettingContext.setText(AlarmCycleUtils.getCycleText(context, repeatWeek));
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        // While AccountManager reports a sync in progress, both the repeat picker and saving are
        // refused with a toast.
        if (AccountManager.getInstance().isSyncing()) {
            Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            return;
        }
        int id = view.getId();
        if (id == ViewIds.repeat_setting_layout) {
            // Passes the current days and waits for the result under request code 1001, which
            // onActivityResult handles.
            RepeatActivity.startRepeatActivityForResult(this, repeatWeek, 1001);
        } else if (id == ViewIds.toolbar_right) {
            // Saving needs WatchBleManager to report connection state 2; any other state shows a
            // toast and keeps the screen open.
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, StringResourceIds.please_connect_device_first, Toast.LENGTH_SHORT).show();
                return;
            }
            // Types 0, 1, 2, 4, 5 and 6 take this branch; any other value, including 3, saves a
            // reminder mode in the else branch.
            if (type == 0 || type == 1 || type == 2 || type == 4 || type == 5 || type == 6) {
                // These locals shadow the fields of the same name and hold what is about to be
                // saved, parsed from the selected "HH:mm" entry: "08:30" gives hour 8 and minute
                // 30.
                int startHour = 0;
                if (timeList != null && timeList.size() > 0) {
                    startHour = Integer.parseInt(timeList.get(startIndex).split(":")[0]);
                }

                int startMin = 0;
                if (timeList != null && timeList.size() > 0) {
                    startMin = Integer.parseInt(timeList.get(startIndex).split(":")[1]);
                }

                int endHour = 0;
                if (timeList != null && timeList.size() > 0) {
                    endHour = Integer.parseInt(timeList.get(endIndex).split(":")[0]);
                }

                int endMin = 0;
                if (timeList != null && timeList.size() > 0) {
                    endMin = Integer.parseInt(timeList.get(endIndex).split(":")[1]);
                }

                // The days are formatted once here and used by types 0, 1 and 2.
                String repeat = AlarmCycleUtils.formatCycle(this.repeatWeek);
                int hourTime = 0;
                if (hourList != null && hourList.size() > 0) {
                    hourTime = Integer.parseInt(hourList.get(hourIndex));
                }

                // This local shadows the TextView field of the same name, so from here on interval
                // is the chosen number, not the label.
                int interval = 0;
                if (intervalList != null && intervalList.size() > 0) {
                    interval = Integer.parseInt(intervalList.get(intervalIndex));
                }

                // Stays null on paths that hand a config object to DeviceRepository instead of
                // sending bytes.
                byte[] data = null;
                switch (type) {
                    default: {
                        break;
                    }
                    case 1: {
                        // On watch type 4 the setting goes through DeviceRepository as a config
                        // object, with times in minutes from midnight, so 08:30 becomes 510. If no
                        // configs are loaded the method returns before storing anything, so no
                        // toast appears and the screen stays open.
                        if (WatchBleManager.getInstance().getWatchType() == 4) {
                            DeviceRepository repository = DataRepository.getDeviceRepository();
                            if (repository.getConfigs() == null) {
                                return;
                            }
                            DrinkWaterConfig cfg = repository.getConfigs().getDrinkWaterConfig();
                            cfg.setEnabled(isOpen);
                            cfg.setStartTime(startHour * 60 + startMin);
                            cfg.setEndTime(endHour * 60 + endMin);
                            cfg.setInterval(interval);
                            // The observer ignores both completion and errors, so the local save
                            // and the toast below do not depend on the device's answer.
                            repository.setDrinkWaterConfig(cfg).subscribe(new CompletableObserver() {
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
                            // Byte layout for the other watches: switch, start hour, start minute,
                            // end hour, end minute, the repeat-day byte from
                            // NumberUtils.toRepeatBytes, then the interval as two bytes, low byte
                            // first. An interval of 300 gives 44 and 1.
                            data = new byte[8];
                            data[0] = (byte) (isOpen ? 1 : 0);
                            data[1] = (byte) (startHour);
                            data[2] = (byte) (startMin);
                            data[3] = (byte) (endHour);
                            data[4] = (byte) (endMin);
                            data[5] = NumberUtils.toRepeatBytes(repeat);
                            data[6] = (byte) (interval & 0xFF);
                            data[7] = (byte) (interval >> 8 & 0xFF);
                            SPUtils.put(context, "DRINK_REPEAT_WEEK", repeat);

                            // Watch types 9 and 10 use the state helper's dedicated call; every
                            // other watch type reaching here gets a typed RTK command with the
                            // same bytes.
                            if (WatchBleManager.getInstance().getWatchType() == 9 || WatchBleManager.getInstance().getWatchType() == 10) {
                                WatchBleManager.getInstance().getStateHelper().sendWaterSettings(data);
                            } else {
                                WatchBleManager.getInstance().getRtkHelper().sendTypedCommand((byte) 0x28, data);
                            }
                        }
                        // Stored for every watch type, including 4, so the next visit to this
                        // screen shows what was just chosen.
                        SPUtils.edit(context)
                                .putBoolean("DRINK_SWITCH", isOpen)
                                .putString("DRINK_REPEAT_WEEK", repeat)
                                .putInt("DRINK_START_TIME", startHour)
                                .putInt("DRINK_START_TIME_MIN", startMin)
                                .putInt("DRINK_STOP_TIME", endHour)
                                .putInt("DRINK_STOP_TIME_MIN", endMin)
                                .putInt("DRINK_FREQUENCY", interval).apply();
                        EventBus.getDefault().post(new EventMessage("receive_change_water"));
                        break;
                    }
                    case 0: {
                        // Only whole hours are sent on this path: start and end become the hour
                        // times 60, so hour 22 gives 1320.
                        if (WatchBleManager.getInstance().getWatchType() == 4) {
                            DeviceRepository repository = DataRepository.getDeviceRepository();
                            if (repository.getConfigs() == null) {
                                return;
                            }

                            SedentaryConfig cfg = repository.getConfigs().getSedentaryConfig();
                            cfg.setEnabled(isOpen);
                            cfg.setStartTime(startHour * 60);
                            cfg.setEndTime(endHour * 60);
                            // The wristband's interval is the chosen sitting duration; the
                            // step kept for the other watches stays as stored.
                            cfg.setInterval(hourTime);
                            SPUtils.put(context, "SIT_TIME", hourTime);
                            // Without this, interval would be 0 here, because intervalList is null
                            // on watch type 4, and the shared write below would store 0 as
                            // SIT_STEP.
                            interval = (int) SPUtils.get(context, "SIT_STEP", 100);

                            repository.setSedentaryConfig(cfg).subscribe(new CompletableObserver() {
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
                            // Sedentary bytes: switch, start hour, end hour, the repeat-day byte,
                            // then duration and interval each as two bytes, low byte first;
                            // minutes are not sent. A duration of 30 gives 30 and 0.
                            data = new byte[8];
                            data[0] = (byte) (isOpen ? 1 : 0);
                            data[1] = (byte) startHour;
                            data[2] = (byte) endHour;
                            data[3] = NumberUtils.toRepeatBytes(repeat);
                            data[4] = (byte) (hourTime & 0xFF);
                            data[5] = (byte) (hourTime >> 8 & 0xFF);
                            data[6] = (byte) (interval & 0xFF);
                            data[7] = (byte) (interval >> 8 & 0xFF);
                            // Repeat days are stored only on this path. The watch type 4 branch
                            // leaves them unchanged.
                            SPUtils.edit(context)
                                    .putString("SIT_REPEAT_WEEK", repeat)
                                    .putInt("SIT_TIME", hourTime)
                                    .apply();

                            if (WatchBleManager.getInstance().getWatchType() == 9 || WatchBleManager.getInstance().getWatchType() == 10) {
                                WatchBleManager.getInstance().getStateHelper().sendSitSettings(data);
                            } else {
                                WatchBleManager.getInstance().getRtkHelper().sendTypedCommand((byte) 0x25, data);
                            }
                        }
                        // Written on both watch paths; on watch type 4, SIT_STEP gets back its
                        // stored value and SIT_TIME was already written above.
                        SPUtils.edit(context)
                                .putBoolean("SIT_SWITCH", isOpen)
                                .putInt("SIT_START_TIME", startHour)
                                .putInt("SIT_STOP_TIME", endHour)
                                .putInt("SIT_STEP", interval).apply();
                        EventBus.getDefault().post(new EventMessage("receive_change_sit_sedentary"));
                        break;
                    }
                    case 2: {
                        // Heart detection has no watch type 4 path and sends six bytes: switch,
                        // start hour and minute, end hour and minute, and only the low byte of the
                        // interval, so a value above 255 keeps just its low eight bits.
                        data = new byte[6];
                        data[0] = (byte) (isOpen ? 1 : 0);
                        data[1] = (byte) startHour;
                        data[2] = (byte) startMin;
                        data[3] = (byte) endHour;
                        data[4] = (byte) endMin;
                        data[5] = (byte) (interval & 0xFF);
                        SPUtils.edit(context)
                                .putBoolean("HEART_SWITCH", isOpen)
                                .putString("HEART_REPEAT_WEEK", repeat)
                                .putInt("HEART_START_TIME", startHour)
                                .putInt("HEART_START_TIME_MIN", startMin)
                                .putInt("HEART_STOP_TIME", endHour)
                                .putInt("HEART_STOP_TIME_MIN", endMin)
                                .putInt("HEART_FREQUENCY", interval).apply();
                        // Watch types 9 and 10 get the state helper call, and others get an RTK
                        // command built from the same six bytes.
                        if (WatchBleManager.getInstance().getWatchType() == 9 || WatchBleManager.getInstance().getWatchType() == 10) {
                            WatchBleManager.getInstance().getStateHelper().sendHeartDetection(data);
                        } else {
                            WatchBleManager.getInstance().getRtkHelper().sendCommand((byte) 0x09, (byte) 0x92, data);
                        }
                        EventBus.getDefault().post(new EventMessage("receive_change_heart_detection"));
                        break;
                    }
                    case 4: {
                        // On watch type 4 the switch maps to setPeriodTime and the times become
                        // minutes from midnight. The NO_ preferences are written only on the byte
                        // path, so after this branch the stored values are the ones read when the
                        // screen opened.
                        if (WatchBleManager.getInstance().getWatchType() == 4) {
                            DeviceRepository repository = DataRepository.getDeviceRepository();
                            if (repository.getConfigs() == null) {
                                return;
                            }
                            NoDisturbConfig cfg = repository.getConfigs().getNoDisturbConfig();
                            cfg.setPeriodTime(isOpen);
                            cfg.setStartTime(startHour * 60 + startMin);
                            cfg.setEndTime(endHour * 60 + endMin);

                            repository.setNoDisturbConfig(cfg).subscribe(new CompletableObserver() {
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
                            // Five bytes: switch, start hour, start minute, end hour, end minute.
                            data = new byte[5];
                            data[0] = (byte) (isOpen ? 1 : 0);
                            data[1] = (byte) startHour;
                            data[2] = (byte) startMin;
                            data[3] = (byte) endHour;
                            data[4] = (byte) endMin;

                            SPUtils.edit(context)
                                    .putBoolean("NO_SWITCH", isOpen)
                                    .putInt("NO_START_TIME", startHour)
                                    .putInt("NO_START_TIME_MIN", startMin)
                                    .putInt("NO_STOP_TIME", endHour)
                                    .putInt("NO_STOP_TIME_MIN", endMin).apply();

                            if (9 == WatchBleManager.getInstance().getWatchType() || WatchBleManager.getInstance().getWatchType() == 10) {
                                //勿扰
                                WatchBleManager.getInstance().getStateHelper().sendDisturbMode(data);
                            } else {
                                WatchBleManager.getInstance().getRtkHelper().sendCommand((byte) 0x06, (byte) 0x64, data);
                            }
                        }
                        // Posted on both watch paths, after the device call or the byte send.
                        EventBus.getDefault().post(new EventMessage("receive_change_disturb_mode"));
                        break;
                    }
                    case 5: {
                        // Raise-to-wake is sent to the device only on watch type 4; for other
                        // watch types this case only stores the values locally and posts no event.
                        if (WatchBleManager.getInstance().getWatchType() == 4) {
                            DeviceRepository repository = DataRepository.getDeviceRepository();
                            if (repository.getConfigs() == null) {
                                return;
                            }
                            WristLightConfig cfg = repository.getConfigs().getWristLightConfig();
                            cfg.setEnabled(isOpen);
                            cfg.setStartTime(startHour * 60 + startMin);
                            cfg.setEndTime(endHour * 60 + endMin);

                            repository.setWristLightConfig(cfg).subscribe(new CompletableObserver() {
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

                        SPUtils.edit(context)
                                .putBoolean("RAISE_BRIGHT", isOpen)
                                .putInt("RAISE_BRIGHT_START", startHour)
                                .putInt("RAISE_BRIGHT_START_MINUTE", startMin)
                                .putInt("RAISE_BRIGHT_END", endHour)
                                .putInt("RAISE_BRIGHT_END_MINUTE", endMin).apply();

                        break;
                    }
                    case 6: {
                        // Unlike the other watch type 4 paths, a missing config here does not
                        // return early: the preferences below are still written and the save ends
                        // with the toast.
                        if (WatchBleManager.getInstance().getWatchType() == 4) {
                            DeviceRepository repository = DataRepository.getDeviceRepository();
                            if (repository.getConfigs() != null && repository.getConfigs().getHealthConfig() != null) {
                                HealthConfig cfg = repository.getConfigs().getHealthConfig();
                                cfg.setEnabled(isOpen);
                                cfg.setStartTime(startHour * 60 + startMin);
                                cfg.setEndTime(endHour * 60 + endMin);

                                repository.setHealthConfig(cfg).subscribe(new CompletableObserver() {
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

                        // Written for every watch type; this case has no byte path and posts no
                        // EventBus message.
                        SPUtils.edit(context)
                                .putBoolean("HEALTH_SWITCH", isOpen)
                                .putInt("HEALTH_START_TIME", startHour)
                                .putInt("HEALTH_START_TIME_MIN", startMin)
                                .putInt("HEALTH_STOP_TIME", endHour)
                                .putInt("HEALTH_STOP_TIME_MIN", endMin).apply();
                    }
                }
            } else {
                //提醒方式
                SPUtils.put(context, "ALARM_MODE", startIndex + 1);
                // The mode was stored one-based just above, and the watch receives the same value
                // as a single byte, so the first entry sends 1. It goes through the state helper
                // on watch types 9 and 10 and through an RTK command otherwise.
                if (WatchBleManager.getInstance().getWatchType() == 9 || WatchBleManager.getInstance().getWatchType() == 10) {
                    WatchBleManager.getInstance().getStateHelper().sendAlarmMode(new byte[]{
                            ((byte) (startIndex + 1)),
                    });
                } else {
                    WatchBleManager.getInstance().getRtkHelper().sendCommand((byte) 0x06, (byte) 0x65, new byte[]{
                            ((byte) (startIndex + 1)),
                    });
                }
            }

            // Reached for every type unless one of the early returns above found no configs; the
            // screen closes right after the toast.
            Toast.makeText(context, StringResourceIds.save_success, Toast.LENGTH_SHORT).show();
            finish();
        }

    }
}
