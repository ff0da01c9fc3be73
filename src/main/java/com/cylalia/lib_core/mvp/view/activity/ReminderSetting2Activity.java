/*
 * Lets the user edit one watch setting, chosen by the integer "type" extra: sedentary, water,
 * heart rate detection, reminder mode, do not disturb, raise hand to light screen or health
 * detection. handleIntent reads the type, initEvent binds views and shows only the rows that type
 * uses, and loadSettings fills those rows from values kept in SPUtils. Each change from the
 * switch, a picker or the repeat dialog updates shared index fields and calls saveSettings at
 * once. saveSettings rebuilds times, interval, threshold and repeat from those indexes, sends them
 * by the path that matches the watch type, and stores them back in SPUtils. The sedentary screen
 * also loads today's step records off the main thread and marks the hours that reached the step
 * threshold.
 */
package com.cylalia.lib_core.mvp.view.activity;

import org.greenrobot.eventbus.EventBus;

import app.res.ArrayRes;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crrepa.ble.conn.bean.CRPDrinkWaterPeriodInfo;
import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo;
import com.crrepa.ble.conn.bean.CRPSedentaryReminderPeriodInfo;
import com.cylalia.lib_core.adapter.ReminderMethodAdapter;
import com.cylalia.lib_core.adapter.WeekCheckAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AlarmCycleUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.BaseDialog;
import com.cylalia.lib_core.widgets.StepWalkView;
import com.cylalia.lib_core.widgets.SwitchButton;
import com.wx.wheelview.widget.WheelView;

import com.cylalia.lib_core.base.BasePresenter2;

import app.bluetooth.WatchBleManager;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import data.DataRepository;
import repository.DeviceRepository;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import settings.DrinkWaterConfig;
import settings.HealthConfig;
import settings.NoDisturbConfig;
import settings.SedentaryConfig;
import settings.WristLightConfig;

/**
 * Implements SwitchButton.OnCheckedChangeListener so the open switch reports to onCheckedChanged.
 * The rows register this activity as their click listener, and the ids they carry are handled in
 * onClickView.
 */
public class ReminderSetting2Activity extends BaseActivity implements SwitchButton
        .OnCheckedChangeListener {

    /**
     * Row containers and labels bound in initEvent. loadSettings and the picker callbacks write to
     * them, so they must be bound before either runs.
     */
    private LinearLayoutCompat timeLayout;
    private LinearLayoutCompat frequencyLayout;
    private LinearLayoutCompat repeatLayout;
    private TextView frequencyLabel;
    private TextView frequencyText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView repeatText;
    private TextView openText;
    private TextView tipText;
    private TextView tip1Text;
    private TextView tip2Text;
    /**
     * Selected repeat days, as produced by AlarmCycleUtils.parseCycle or by the week dialog.
     * formatCycle turns them back into the string stored under the *_REPEAT_WEEK keys. The week
     * dialog replaces the whole list object, while onActivityResult clears it and refills it in
     * place.
     */
    private ArrayList repeatDays = new ArrayList<>(7);

    /**
     * Week adapter shared by every repeat dialog opened from this screen. For watch type 10 with
     * sub type 2, loadSettings calls setKeepOneSelected(true) on it.
     */
    private WeekCheckAdapter weekAdapter = new WeekCheckAdapter();
    /**
     * Lists the reminder_mode_array names for type 3. Its listener saves as soon as a row is
     * picked.
     */
    private ReminderMethodAdapter methodAdapter = new ReminderMethodAdapter();
    /**
     * Which screen this is, taken from the "type" extra. Every switch in the file keys on it, and
     * -1 means the extra was missing.
     */
    private int reminderType;

    /**
     * Current state of the open switch. saveSettings sends and stores this value, so
     * onCheckedChanged sets it before saving.
     */
    private boolean switchOn;
    /**
     * openLayout holds the switch row and is hidden only for reminder mode. thresholdLayout and
     * walkView belong to the sedentary step threshold and chart.
     */
    private LinearLayoutCompat openLayout;
    private TextView thresholdText;
    private LinearLayoutCompat thresholdLayout;
    private View walkView;

    /**
     * Position of the end time in timeList. It is used whenever timeList is non-null, which is the
     * case for sedentary, water and reminder mode.
     */
    private int stopTimeIndex;
    /**
     * Position in frequencyValues. saveSettings parses the interval in minutes from the entry at
     * this index.
     */
    private int frequencyIndex;
    /**
     * Position in thresholdValues. Both saveSettings and drawStepChart parse the step threshold
     * from the entry at this index.
     */
    private int thresholdIndex;
    /**
     * Positions in hourList and minuteList for the start and end times. saveSettings and the
     * pickers fall back to these whenever timeList is null.
     */
    private int startMinuteIndex;
    private int startHourIndex;
    private int stopHourIndex;
    private int stopMinuteIndex;
    /**
     * Raw hours and minutes read from SPUtils in loadSettings. They only seed the indexes and the
     * texts; saveSettings derives its values from the index fields instead.
     */
    private int startMinute;
    private int startHour;
    private int stopHour;
    private int stopMinute;


    /**
     * Today's step records. They are assigned on the executor thread in loadStepData and read on
     * the main thread by drawStepChart; only the first record is drawn.
     */
    private List<StepData> stepDataList;
    /**
     * Stored sedentary threshold in steps, reset to 100 when the stored value is not among
     * thresholdValues.
     */
    private int stepValue;
    private StepWalkView stepWalkView;

    /**
     * Shared by two screens. It is the start entry's position in timeList, or, for type 3, the
     * zero-based reminder mode, which is stored as ALARM_MODE minus 1.
     */
    private int selectedIndex;
    /**
     * hourList and minuteList feed the two-wheel time picker; loadSettings matches values against
     * them as "%02d" strings. When timeList is non-null, it replaces both with a single wheel of
     * whole times, and type 3 reuses it for the mode names.
     */
    private List hourList;
    private List minuteList;
    private List timeList;
    /**
     * Entries are strings. They are read with indexOf on the text of a number and turned back into
     * numbers with Integer.parseInt.
     */
    private List thresholdValues;
    private List frequencyValues;
    /**
     * Each picker is built on the first tap of its row and reused afterwards, so its preselected
     * position comes from the index fields at the moment it was first built.
     */
    private OptionsPickerView startTimePicker;
    private OptionsPickerView frequencyPicker;
    private OptionsPickerView thresholdPicker;
    private SwitchButton switchButton;

    /**
     * Minimum width, in characters, of the unit label on a picker wheel. Shorter units are padded
     * with spaces: an empty unit gets 7 spaces, and a 3-character unit gets 4.
     */
    private int padWidth = 7;
    /**
     * style2Layout holds the reminder mode list. It is shown only for type 3, and style1Layout is
     * hidden at the same time.
     */
    private LinearLayoutCompat style2Layout;
    private LinearLayoutCompat style1Layout;

    private OptionsPickerView endTimePicker;


    /**
     * No presenter is created. This screen reads SPUtils and talks to WatchBleManager and
     * DataRepository itself.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_reminder_setting2;
    }

    /**
     * loadSettings writes to views bound in initEvent and reads reminderType set in handleIntent,
     * so it depends on both having run first.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        WheelView.WheelViewStyle options = new WheelView.WheelViewStyle();
        options.textColor = ContextCompat.getColor(context, ColorRes.color_808080);
        options.textSize = DensityUtils.dp2px(context, 9.0F);
        options.selectedTextColor = ContextCompat.getColor(context, ColorRes.color_black);
        options.selectedTextSize = DensityUtils.dp2px(context, 10.0F);

        loadSettings();

    }

    /**
     * Fills the fields and views for the current reminderType from SPUtils. Each stored time is
     * turned into picker indexes by formatting it the way the lists hold it and searching with
     * indexOf; for example, a stored start hour of 7 is searched as "07:00" in the sedentary
     * timeList or as "07" in hourList. A type with no case, such as -1, leaves everything unset.
     */
    private void loadSettings() {
        switch (reminderType) {
        case 0:
            // Step records come from the database, so they are loaded on AppUtils.executor.
            // loadStepData then hands the drawing back to the main thread.
            AppUtils.executor.execute(() -> loadStepData());
            // Sedentary uses a single timeList wheel from getTimeList(false). Its start and end
            // are searched as "HH:00", so only whole hours are matched.
            timeList = NumberUtils.getTimeList(false);
            frequencyValues = NumberUtils.getSedentaryFrequencyList();
            // For watch type 4, the threshold list, the repeat days and their texts are skipped,
            // leaving thresholdValues null. saveSettings then sends a threshold of 0, and
            // drawStepChart returns without drawing.
            if (WatchBleManager.getInstance().getWatchType() != 4) {
                // Watch type 8 takes its threshold choices from getCrpThresholdList; other types
                // take them from getThresholdList.
                if (WatchBleManager.getInstance().getWatchType() == 8) {
                    thresholdValues = NumberUtils.getCrpThresholdList();
                } else {
                    thresholdValues = NumberUtils.getThresholdList();
                }
                String repeat = (String) SPUtils.get(context, "SIT_REPEAT_WEEK", "");
                // For watch type 10 with sub type 2, the adapter is set to keepOneSelected, and a
                // stored repeat string containing no "1" becomes "1111111". For example, "0000000"
                // turns into "1111111", while a null string is left as it is.
                if (WatchBleManager.getInstance().getWatchType() == 10 && WatchBleManager.getInstance().getWatchSubType() == 2) {
                    weekAdapter.setKeepOneSelected(true);
                    repeat = repeat == null || repeat.contains("1") ? repeat : "1111111";
                }
                repeatDays = AlarmCycleUtils.parseCycle(repeat);
                // SIT_STEP defaults to 100 steps when nothing is stored yet.
                stepValue = (int) SPUtils.get(context, "SIT_STEP", 100);
                // The list holds text, so the stored int is looked up as a string. For example, a
                // stored 250 that is not in the list falls back to 100 and the index of "100".
                thresholdIndex = thresholdValues.indexOf(stepValue + "");
                if (thresholdIndex == -1) {
                    stepValue = 100;
                    thresholdIndex = thresholdValues.indexOf(stepValue + "");
                }
                repeatText.setText(AlarmCycleUtils.getCycleText(context, repeatDays));
                thresholdText.setText(stepValue + "");
            }

            tip1Text.setVisibility(View.VISIBLE);
            tip2Text.setVisibility(View.VISIBLE);
            tip1Text.setText(getString(StringResourceIds.sedentary_reminder_tips1));
            tip2Text.setText(getString(StringResourceIds.sedentary_reminder_tips2));
            setToolbarTitle(getString(StringResourceIds.sedentary_reminder));
            // Sedentary keeps only hours under SIT_START_TIME and SIT_STOP_TIME; no start or end
            // minute is stored for this type.
            switchOn = (boolean) SPUtils.get(context, "SIT_SWITCH", false);
            startHour = (int) SPUtils.get(context, "SIT_START_TIME", 0);
            stopHour = (int) SPUtils.get(context, "SIT_STOP_TIME", 0);
            // The interval defaults to 30 minutes and is matched in frequencyValues by its text.
            frequency = (int) SPUtils.get(context, "SIT_TIME", 30);
            switchButton.setChecked(switchOn);
            selectedIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) +
                    ":00");
            stopTimeIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour) +
                    ":00");
            frequencyIndex = frequencyValues.indexOf(frequency + "");
            // The label is taken from the list entry itself, so it reads exactly as the picker
            // wheel will.
            startTimeText.setText((String) timeList.get(selectedIndex));
            endTimeText.setText((String) timeList.get(stopTimeIndex));
            frequencyText.setText(frequency + getString(StringResourceIds.string_minute_unit));
            break;
        case 1:
            // Water uses both the hour and minute lists and a timeList. Its interval choices come
            // from getCrpDrinkFrequencyList for watch type 8, or from getDrinkFrequencyList
            // otherwise.
            hourList = NumberUtils.getHourList();
            minuteList = NumberUtils.getMinuteList();
            if (WatchBleManager.getInstance().getWatchType() == 8) {
                frequencyValues = NumberUtils.getCrpDrinkFrequencyList();
            } else {
                frequencyValues = NumberUtils.getDrinkFrequencyList();
            }
            openText.setText(getText(StringResourceIds.water_reminder));
            setToolbarTitle(getString(StringResourceIds.water_reminder));

            // Repeat days are loaded for every watch type except 4, with the same type 10, sub
            // type 2 rule as the sedentary case.
            if (WatchBleManager.getInstance().getWatchType() != 4) {
                String repeatWater = (String) SPUtils.get(context, "DRINK_REPEAT_WEEK", "");
                if (WatchBleManager.getInstance().getWatchType() == 10 && WatchBleManager.getInstance().getWatchSubType() == 2) {
                    weekAdapter.setKeepOneSelected(true);
                    repeatWater = repeatWater == null || repeatWater.contains("1") ? repeatWater : "1111111";
                }
                repeatDays = AlarmCycleUtils.parseCycle(repeatWater);
                repeatText.setText(AlarmCycleUtils.getCycleText(context, repeatDays));
            }
            switchOn = (boolean) SPUtils.get(context, "DRINK_SWITCH", false);
            startHour = (int) SPUtils.get(context, "DRINK_START_TIME", 0);
            startMinute = (int) SPUtils.get(context, "DRINK_START_TIME_MIN", 0);
            stopHour = (int) SPUtils.get(context, "DRINK_STOP_TIME", 0);
            stopMinute = (int) SPUtils.get(context, "DRINK_STOP_TIME_MIN", 0);
            frequency = (int) SPUtils.get(context, "DRINK_FREQUENCY", 30);

            // Water also builds a timeList, from getTimeList(true). Even though hour and minute
            // indexes are computed below, the pickers and saveSettings use the timeList positions,
            // and start and end are found as "HH:mm", for example "08:30".
            timeList = NumberUtils.getTimeList(true);
            selectedIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d:%02d", startHour,
                    startMinute));
            stopTimeIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d:%02d", stopHour,
                    stopMinute));
            switchButton.setChecked(switchOn);
            startHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour));
            startMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d",
                    startMinute));
            stopHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour));
            stopMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d", stopMinute));

            // An interval that is stored but absent from the list resets to 30 minutes. For
            // example, a stored 45 that is not in frequencyValues shows and saves as 30.
            frequencyIndex = frequencyValues.indexOf(frequency + "");
            if (frequencyIndex == -1) {
                frequency = 30;
                frequencyIndex = frequencyValues.indexOf(frequency + "");
            }

            startTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", startHour,
                    startMinute));
            endTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", stopHour, stopMinute));
            frequencyText.setText(frequency + getString(StringResourceIds.string_minute_unit));
            break;
        // Raise hand, do not disturb and health detection share one pattern: a switch plus start
        // and end hour and minute indexes, with no interval, threshold or repeat. timeList is not
        // assigned for them, so the two-wheel picker and the hour and minute lists are used.
        case 5:
            hourList = NumberUtils.getHourList();
            minuteList = NumberUtils.getMinuteList();
            openText.setText(getText(StringResourceIds.raise_hand));
            setToolbarTitle(getString(StringResourceIds.raise_hand));
            switchOn = (boolean) SPUtils.get(context, "RAISE_BRIGHT", false);
            startHour = (int) SPUtils.get(context, "RAISE_BRIGHT_START", 0);
            startMinute = (int) SPUtils.get(context, "RAISE_BRIGHT_START_MINUTE", 0);
            stopHour = (int) SPUtils.get(context, "RAISE_BRIGHT_END", 0);
            stopMinute = (int) SPUtils.get(context, "RAISE_BRIGHT_END_MINUTE", 0);
            switchButton.setChecked(switchOn);

            startHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour));
            startMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d",
                    startMinute));
            stopHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour));
            stopMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d", stopMinute));

            startTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", startHour,
                    startMinute));
            endTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", stopHour, stopMinute));
            break;
        case 4:
            hourList = NumberUtils.getHourList();
            minuteList = NumberUtils.getMinuteList();
            openText.setText(getText(StringResourceIds.disturb_mode));
            // The disturb screen fills tipText with quiet_mode_tips, and health detection fills it
            // with health_detection_tip.
            tipText.setText(getString(StringResourceIds.quiet_mode_tips));
            setToolbarTitle(getString(StringResourceIds.disturb_mode));
            switchOn = (boolean) SPUtils.get(context, "NO_SWITCH", false);
            startHour = (int) SPUtils.get(context, "NO_START_TIME", 0);
            startMinute = (int) SPUtils.get(context, "NO_START_TIME_MIN", 0);
            stopHour = (int) SPUtils.get(context, "NO_STOP_TIME", 0);
            stopMinute = (int) SPUtils.get(context, "NO_STOP_TIME_MIN", 0);
            switchButton.setChecked(switchOn);

            startHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour));
            startMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d",
                    startMinute));
            stopHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour));
            stopMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d", stopMinute));

            startTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", startHour,
                    startMinute));
            endTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", stopHour, stopMinute));
            break;
        case 6:
            hourList = NumberUtils.getHourList();
            minuteList = NumberUtils.getMinuteList();
            openText.setText(getString(StringResourceIds.health_detection));
            tipText.setText(getString(StringResourceIds.health_detection_tip));
            setToolbarTitle(getString(StringResourceIds.health_detection));
            switchOn = (boolean) SPUtils.get(context, "HEALTH_SWITCH", false);
            startHour = (int) SPUtils.get(context, "HEALTH_START_TIME", 0);
            startMinute = (int) SPUtils.get(context, "HEALTH_START_TIME_MIN", 0);
            stopHour = (int) SPUtils.get(context, "HEALTH_STOP_TIME", 0);
            stopMinute = (int) SPUtils.get(context, "HEALTH_STOP_TIME_MIN", 0);
            switchButton.setChecked(switchOn);

            startHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour));
            startMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d",
                    startMinute));
            stopHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour));
            stopMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d", stopMinute));

            startTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", startHour,
                    startMinute));
            endTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", stopHour, stopMinute));
            break;
        // Heart rate detection reads its repeat string without the type 10 rule and shows it in
        // repeatText, while updateViewVisibility hides the repeat row for this type. The interval
        // defaults to 10 minutes.
        case 2:
            hourList = NumberUtils.getHourList();
            minuteList = NumberUtils.getMinuteList();
            frequencyValues = NumberUtils.getHeartFrequencyList();
            openText.setText(getText(StringResourceIds.heart_detection));
            tip1Text.setVisibility(View.VISIBLE);
            tip1Text.setText(getString(StringResourceIds.heart_rate_detection_tips));
            setToolbarTitle(getString(StringResourceIds.heart_detection));

            switchOn = (boolean) SPUtils.get(context, "HEART_SWITCH", false);

            repeatDays = AlarmCycleUtils.parseCycle((String) SPUtils.get(context, "HEART_REPEAT_WEEK", ""));

            startHour = (int) SPUtils.get(context, "HEART_START_TIME", 0);
            startMinute = (int) SPUtils.get(context, "HEART_START_TIME_MIN", 0);
            stopHour = (int) SPUtils.get(context, "HEART_STOP_TIME", 0);
            stopMinute = (int) SPUtils.get(context, "HEART_STOP_TIME_MIN", 0);
            // The interval is matched as text in getHeartFrequencyList; the minute unit is
            // appended only for display.
            frequency = (int) SPUtils.get(context, "HEART_FREQUENCY", 10);

            switchButton.setChecked(switchOn);
            repeatText.setText(AlarmCycleUtils.getCycleText(context, repeatDays));

            startHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour));
            startMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d",
                    startMinute));
            stopHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour));
            stopMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d", stopMinute));
            frequencyIndex = frequencyValues.indexOf(frequency + "");

            startTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", startHour,
                    startMinute));
            endTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", stopHour, stopMinute));
            frequencyText.setText(frequency + getString(StringResourceIds.string_minute_unit));
            break;
        // Reminder mode reuses timeList for the names in reminder_mode_array and selectedIndex for
        // the chosen row. ALARM_MODE is 1-based with a default of 3, so the default highlights
        // index 2.
        case 3:
            timeList = Arrays.asList(getResources().getStringArray(ArrayRes
                    .reminder_mode_array));
            setToolbarTitle(getString(StringResourceIds.reminder_mode));
            int mode = (int) SPUtils.get(context, "ALARM_MODE", 3);
            selectedIndex = mode - 1;
            methodAdapter.setDatas(timeList);
            methodAdapter.setSelectedPosition(selectedIndex);
            break;
        }
    }

    /**
     * Shows or hides the rows for the current reminderType and is called from initEvent once the
     * views are bound. The repeat row appears only for sedentary and water, and only on watch
     * types other than 4 and 8.
     */
    private void updateViewVisibility() {
        switch (reminderType) {
        case 0: // sedentary reminder
            frequencyLayout.setVisibility(View.VISIBLE);
            walkView.setVisibility(View.VISIBLE);
            frequencyLabel.setText(getString(StringResourceIds.sedentary_reminder));
            if (WatchBleManager.getInstance().getWatchType() != 4 && WatchBleManager.getInstance().getWatchType() != 8) {
                repeatLayout.setVisibility(View.VISIBLE);
            } else {
                repeatLayout.setVisibility(View.GONE);
            }

            // The threshold row is not toggled here; it keeps whatever visibility the layout gives
            // it.
            openLayout.setVisibility(View.VISIBLE);

            break;
        case 1: // water reminder
            frequencyLayout.setVisibility(View.VISIBLE);
            walkView.setVisibility(View.GONE);
            if (WatchBleManager.getInstance().getWatchType() == 4 || WatchBleManager.getInstance().getWatchType() == 8) {
                repeatLayout.setVisibility(View.GONE);
            } else {
                repeatLayout.setVisibility(View.VISIBLE);
            }
            openLayout.setVisibility(View.VISIBLE);
            break;
        case 2: // heart rate detection
            frequencyLayout.setVisibility(View.VISIBLE);
            walkView.setVisibility(View.GONE);
            // On watch type 8, the whole time row is hidden. This matches saveSettings, which
            // sends only the interval to that watch type for heart rate.
            if (WatchBleManager.getInstance().getWatchType() == 8) {
                timeLayout.setVisibility(View.GONE);
            }
            repeatLayout.setVisibility(View.GONE);
            openLayout.setVisibility(View.VISIBLE);
            break;
        // Reminder mode swaps the settings rows for a list. rv_list is bound here rather than in
        // initEvent, and picking a row saves at once through onMethodSelected.
        case 3: // reminder mode
            frequencyLayout.setVisibility(View.GONE);
            walkView.setVisibility(View.GONE);
            repeatLayout.setVisibility(View.GONE);
            openLayout.setVisibility(View.GONE);
            style1Layout.setVisibility(View.GONE);
            style2Layout.setVisibility(View.VISIBLE);
            RecyclerView listRv = findViewById(ViewIds.rv_list);
            listRv.setLayoutManager(new LinearLayoutManager(this));
            listRv.setAdapter(methodAdapter);
            methodAdapter.setListener(position -> onMethodSelected(position));
            break;
        // Both types show only the switch and the time rows.
        case 4: // do not disturb
        case 5: // raise hand to light screen
            frequencyLayout.setVisibility(View.GONE);
            walkView.setVisibility(View.GONE);
            repeatLayout.setVisibility(View.GONE);
            openLayout.setVisibility(View.VISIBLE);
            break;
        case 6: // health detection
            frequencyLayout.setVisibility(View.GONE);
            walkView.setVisibility(View.GONE);
            repeatLayout.setVisibility(View.GONE);
            openLayout.setVisibility(View.VISIBLE);
            break;
        }

    }


    /**
     * Records the zero-based mode and saves. saveSettings sends and stores selectedIndex + 1; for
     * example, the third row gives 3.
     */
    private void onMethodSelected(int position) {
        selectedIndex = position;
        saveSettings();
    }

    /**
     * Picker callback for the step threshold. Only options1 is used because the picker has one
     * wheel. The chart is redrawn before saving, so the hour marks change even when saveSettings
     * stops because the watch is not connected.
     */
    private void onThresholdSelected(int options1, int option2, int options3, View v) {
        thresholdIndex = options1;
        String tx = (String) thresholdValues.get(options1);
        thresholdText.setText(tx);
        drawStepChart();
        saveSettings();
    }

    /**
     * Interval read from SPUtils by loadSettings. saveSettings takes the interval from
     * frequencyIndex instead of from this field.
     */
    private int frequency;

    /**
     * Only the index is kept for saving; the label shows the picked entry followed by the minute
     * unit.
     */
    private void onFrequencySelected(int options1, int option2, int options3, View v) {
        frequencyIndex = options1;
        String tx = (String) frequencyValues.get(options1);
        frequencyText.setText(tx + getString(StringResourceIds.string_minute_unit));
        saveSettings();
    }

    /**
     * Central save. It returns at once when the connection state is not 2, showing
     * please_connect_device_first, so neither the watch nor SPUtils changes, although the caller
     * may already have updated a label. Types 0, 1, 2, 4, 5 and 6 derive their values from the
     * index fields and then branch by type and by watch type; type 3 takes the final else branch.
     */
    private void saveSettings() {
        if (WatchBleManager.getInstance().getConnectionState() != 2) {
            Toast.makeText(context, StringResourceIds.please_connect_device_first, Toast
                    .LENGTH_SHORT).show();
            return;
        }
        int startHourValue;
        int startMinuteValue;
        int stopHourValue;
        int stopMinuteValue;
        if (reminderType == 5 || reminderType == 0 || reminderType == 1 || reminderType == 2
                || reminderType == 4 || reminderType == 6) {
            // With a timeList, each entry is split on the colon, so "22:30" gives hour 22 and
            // minute 30. Without one, the hour and the minute come from their separate lists.
            if (timeList != null && timeList.size() > 0) {
                startHourValue = Integer.parseInt(((String) timeList.get(selectedIndex)).split(":")[0]);
            } else {
                startHourValue = Integer.parseInt((String) hourList.get(startHourIndex));

            }

            if (timeList != null && timeList.size() > 0) {
                startMinuteValue = Integer.parseInt(((String) timeList.get(selectedIndex)).split(":")[1]);
            } else {
                startMinuteValue = Integer.parseInt((String) minuteList.get(startMinuteIndex));

            }

            if (timeList != null && timeList.size() > 0) {
                stopHourValue = Integer.parseInt(((String) timeList.get(stopTimeIndex)).split(":")[0]);
            } else {
                stopHourValue = Integer.parseInt((String) hourList.get(stopHourIndex));
            }


            if (timeList != null && timeList.size() > 0) {
                stopMinuteValue = Integer.parseInt(((String) timeList.get(stopTimeIndex)).split(":")[1]);
            } else {
                stopMinuteValue = Integer.parseInt((String) minuteList.get(stopMinuteIndex));
            }

            // The repeat string is built for every type here, but only sedentary, water and heart
            // rate use it.
            String repeat = AlarmCycleUtils.formatCycle(repeatDays);

            // Threshold and interval stay 0 when their list is null or empty, as it is for raise
            // hand, do not disturb and health detection, which load no such list.
            int threshold = 0;
            if (thresholdValues != null && thresholdValues.size() > 0) {
                threshold = Integer.parseInt((String) thresholdValues.get(thresholdIndex));
            }
            int timeValue = 0;
            if (frequencyValues != null && frequencyValues.size() > 0) {
                timeValue = Integer.parseInt((String) frequencyValues.get(frequencyIndex));
            }
            byte[] sendValues;
            switch (reminderType) {
            // Raise hand: watch type 4 also writes the DeviceRepository config; other watch types
            // only store the values in SPUtils here. The config takes minutes since midnight, so
            // 22:30 becomes 22 * 60 + 30 = 1350. If the repository has no configs, the method
            // returns before SPUtils is written.
            case 5: // raise hand to light screen
                if (WatchBleManager.getInstance().getWatchType() == 4) {
                    DeviceRepository repository = DataRepository.getDeviceRepository();
                    if (repository.getConfigs() == null) {
                        return;
                    }
                    WristLightConfig wristLightConfig = repository
                            .getConfigs().getWristLightConfig();
                    wristLightConfig.setEnabled(switchOn);
                    wristLightConfig.setStartTime(startHourValue * 60 + startMinuteValue);
                    wristLightConfig.setEndTime(stopHourValue * 60 + stopMinuteValue);
                    // Subscribes with callbacks that do nothing, so this screen neither waits for
                    // the outcome nor reports it.
                    repository.setWristLightConfig(wristLightConfig).subscribe(new CompletableObserver() {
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
                SPUtils.edit(context).putBoolean("RAISE_BRIGHT", switchOn)
                        .putInt("RAISE_BRIGHT_START", startHourValue)
                        .putInt("RAISE_BRIGHT_START_MINUTE", startMinuteValue)
                        .putInt("RAISE_BRIGHT_END", stopHourValue)
                        .putInt("RAISE_BRIGHT_END_MINUTE", stopMinuteValue)
                        .apply();
                break;
            // Do not disturb has three paths: the repository config for watch type 4, the Crp
            // helper for type 8, and a byte array for all other types. Only the last two store the
            // NO_* keys. The EventBus message is posted after any path that did not return early.
            case 4: // do not disturb
                if (WatchBleManager.getInstance().getWatchType() == 4) {
                    DeviceRepository repository = DataRepository.getDeviceRepository();
                    if (repository.getConfigs() == null) {
                        return;
                    }
                    NoDisturbConfig noDisturbConfig = repository.getConfigs().getNoDisturbConfig();
                    // The switch state goes into setPeriodTime, and the times go in as minutes
                    // since midnight, as for raise hand.
                    noDisturbConfig.setPeriodTime(switchOn);
                    noDisturbConfig.setStartTime(startHourValue * 60 + startMinuteValue);
                    noDisturbConfig.setEndTime(stopHourValue * 60 + stopMinuteValue);
                    repository.setNoDisturbConfig(noDisturbConfig).subscribe(new CompletableObserver() {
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
                } else if (WatchBleManager.getInstance().getWatchType() == 8) {
                    // When the switch is on, a period whose start equals its end is refused with
                    // app_time_set_hint, and nothing is sent or stored. When it is off, a period
                    // of 0, 0, 0, 0 is sent instead of the chosen times, but the chosen times are
                    // still stored.
                    if (switchOn) {
                        if (startHourValue == stopHourValue && startMinuteValue == stopMinuteValue) {
                            showMessage(getString(StringResourceIds.app_time_set_hint));
                            return;
                        }
                        WatchBleManager.getInstance().getCrpHelper().setDoNotDisturbTime(new CRPPeriodTimeInfo(startHourValue, startMinuteValue, stopHourValue, stopMinuteValue));
                    } else {
                        WatchBleManager.getInstance().getCrpHelper().setDoNotDisturbTime(new CRPPeriodTimeInfo(0, 0, 0, 0));
                    }

                    SPUtils.edit(context).putBoolean("NO_SWITCH", switchOn)
                            .putInt("NO_START_TIME", startHourValue)
                            .putInt("NO_START_TIME_MIN", startMinuteValue)
                            .putInt("NO_STOP_TIME", stopHourValue)
                            .putInt("NO_STOP_TIME_MIN", stopMinuteValue)
                            .apply();
                } else {
                    // Five bytes: switch, start hour, start minute, stop hour, stop minute. For
                    // example, on from 22:00 to 07:30 gives {1, 22, 0, 7, 30}.
                    sendValues = new byte[]{
                            (byte) (switchOn ? 1 : 0),
                            (byte) startHourValue, (byte) startMinuteValue,
                            (byte) stopHourValue, (byte) stopMinuteValue
                    };
                    SPUtils.edit(context).putBoolean("NO_SWITCH", switchOn)
                            .putInt("NO_START_TIME", startHourValue)
                            .putInt("NO_START_TIME_MIN", startMinuteValue)
                            .putInt("NO_STOP_TIME", stopHourValue)
                            .putInt("NO_STOP_TIME_MIN", stopMinuteValue)
                            .apply();
                    // Watch types 9 and 10 take the array through the state helper; every other
                    // type gets it from the Rtk helper's sendCommand with the bytes 6 and 100.
                    if (9 == WatchBleManager.getInstance().getWatchType() || WatchBleManager.getInstance().getWatchType() == 10) {
                        WatchBleManager.getInstance().getStateHelper().setDisturbMode(sendValues);
                    } else {
                        WatchBleManager.getInstance().getRtkHelper().sendCommand((byte) 6, (byte) 100, sendValues);
                    }
                }

                EventBus.getDefault().post(new EventMessage("receive_change_disturb_mode"));
                break;
            // Heart rate detection stores the HEART_* keys, including the repeat string, before
            // sending on any path. The six-byte array is the five time bytes plus the interval
            // cast to one byte, for example {1, 8, 0, 22, 0, 10}.
            case 2: // heart rate detection
                sendValues = new byte[]{
                        (byte) (switchOn ? 1 : 0),
                        (byte) startHourValue, (byte) startMinuteValue,
                        (byte) stopHourValue, (byte) stopMinuteValue,
                        (byte) timeValue
                };
                SPUtils.edit(context).putBoolean("HEART_SWITCH", switchOn)
                        .putString("HEART_REPEAT_WEEK", repeat)
                        .putInt("HEART_START_TIME", startHourValue)
                        .putInt("HEART_START_TIME_MIN", startMinuteValue)
                        .putInt("HEART_STOP_TIME", stopHourValue)
                        .putInt("HEART_STOP_TIME_MIN", stopMinuteValue)
                        .putInt("HEART_FREQUENCY", timeValue)
                        .apply();

                // Watch types 9 and 10 use the state helper. Other types, apart from 8, use the
                // Rtk helper's sendCommand with the bytes 9 and 0x92.
                if (WatchBleManager.getInstance().getWatchType() == 9 || WatchBleManager.getInstance().getWatchType() == 10) {
                    WatchBleManager.getInstance().getStateHelper().setHeartDetection(sendValues);
                } else if (WatchBleManager.getInstance().getWatchType() == 8) {
                    // 同步手表上的状态
                    if (switchOn) {
                        // Watch type 8 receives only the interval divided by 5 with integer
                        // division, so 10 minutes gives 2 and 30 gives 6. When the switch is off,
                        // timing heart rate is disabled and no times are sent.
                        WatchBleManager.getInstance().getCrpHelper().enableTimingHeartRate(timeValue / 5);
                    } else {
                        WatchBleManager.getInstance().getCrpHelper().disableTimingHeartRate();
                    }
                } else {
                    WatchBleManager.getInstance().getRtkHelper().sendCommand((byte) 9, (byte) 0x92, sendValues);
                }
                EventBus.getDefault().post(new EventMessage("receive_change_heart_detection"));
                break;
            // Sedentary: watch type 4 writes the repository config with start and end as whole
            // hours converted to minutes, for example 9 becomes 540, so any minutes are dropped.
            // Watch type 8 sets the enabled flag and a period made of interval, threshold and the
            // two hours, each cast to a byte. Other types get an eight-byte array.
            case 0: // sedentary reminder
                if (WatchBleManager.getInstance().getWatchType() == 4) {
                    DeviceRepository repository = DataRepository.getDeviceRepository();
                    if (repository.getConfigs() == null) {
                        return;
                    }
                    SedentaryConfig sedentaryConfig = repository.getConfigs().getSedentaryConfig();
                    sedentaryConfig.setEnabled(switchOn);
                    sedentaryConfig.setStartTime(startHourValue * 60);
                    sedentaryConfig.setEndTime(stopHourValue * 60);
                    sedentaryConfig.setInterval(timeValue);
                    repository.setSedentaryConfig(sedentaryConfig).subscribe(new CompletableObserver() {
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
                } else if (WatchBleManager.getInstance().getWatchType() == 8) {
                    WatchBleManager.getInstance().getCrpHelper().setSedentaryEnabled(switchOn);
                    CRPSedentaryReminderPeriodInfo sedentaryReminderPeriodInfo = new CRPSedentaryReminderPeriodInfo((byte) timeValue, (byte) threshold, (byte) startHourValue, (byte) stopHourValue);
                    WatchBleManager.getInstance().getCrpHelper().setSedentaryPeriod(sedentaryReminderPeriodInfo);
                    // On watch type 8, only SIT_TIME is stored here; the remaining SIT_* keys are
                    // written after the branch.
                    SPUtils.edit(context).putInt("SIT_TIME", timeValue).apply();
                } else {
                    // Layout: switch, start hour, stop hour, week byte from the repeat string,
                    // interval low and high, threshold low and high, with each 16-bit value sent
                    // low byte first. For example, an interval of 60 gives 60, 0, and a threshold
                    // of 300 gives 300 & 0xFF = 44 and 300 >> 8 = 1.
                    sendValues = new byte[]{
                            (byte) (switchOn ? 1 : 0), (byte) startHourValue,
                            (byte) stopHourValue,
                            NumberUtils.getWeekByte(repeat),
                            (byte) (timeValue & 0xFF), (byte) (timeValue >> 8),
                            (byte) (threshold & 0xFF), (byte) (threshold >> 8)
                    };
                    SPUtils.edit(context).putString("SIT_REPEAT_WEEK", repeat)
                            .putInt("SIT_TIME", timeValue)
                            .apply();
                    // Watch types 9 and 10 use the state helper's setSedentaryReminder; other
                    // types use the Rtk helper's sendTypedCommand with type 37.
                    if (WatchBleManager.getInstance().getWatchType() == 9 || WatchBleManager.getInstance().getWatchType() == 10) {
                        WatchBleManager.getInstance().getStateHelper().setSedentaryReminder(sendValues);
                    } else {
                        WatchBleManager.getInstance().getRtkHelper().sendTypedCommand((byte) 37, sendValues);
                    }
                }
                // Stored for every watch type that gets this far, including type 4, whose config
                // path stores nothing else. SIT_STEP receives the threshold actually sent, which
                // is 0 on watch type 4.
                SPUtils.edit(context).putBoolean("SIT_SWITCH", switchOn)
                        .putInt("SIT_START_TIME", startHourValue)
                        .putInt("SIT_STOP_TIME", stopHourValue)
                        .putInt("SIT_STEP", threshold)
                        .apply();
                EventBus.getDefault().post(new EventMessage("receive_change_sit_sedentary"));
                break;

            // Water: watch type 4 uses the repository config with minute-of-day times, type 8 uses
            // a Crp drink period, and other types use an eight-byte array. The DRINK_* keys,
            // including interval and repeat, are stored afterwards on all three paths unless the
            // config is missing.
            case 1: // water reminder
                if (WatchBleManager.getInstance().getWatchType() == 4) {
                    DeviceRepository repository = DataRepository.getDeviceRepository();
                    if (repository.getConfigs() == null) {
                        return;
                    }
                    DrinkWaterConfig drinkWaterConfig = repository.getConfigs().getDrinkWaterConfig();
                    drinkWaterConfig.setEnabled(switchOn);
                    drinkWaterConfig.setStartTime(startHourValue * 60 + startMinuteValue);
                    drinkWaterConfig.setEndTime(stopHourValue * 60 + stopMinuteValue);
                    drinkWaterConfig.setInterval(timeValue);
                    repository.setDrinkWaterConfig(drinkWaterConfig).subscribe(new CompletableObserver() {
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
                } else if (WatchBleManager.getInstance().getWatchType() == 8) {
                    // 计算当前时间段有多少个间隔
                    int count;
                    // Counts whole intervals from start to end. A start hour later than the end
                    // hour wraps past midnight. For example, 22:00 to 06:30 every 30 minutes gives
                    // 60 * (24 - 22 + 6) + 30 = 510, and 510 / 30 = 17.
                    if (startHourValue > stopHourValue) {
                        count = ((60 * (24 - startHourValue + stopHourValue) + (stopMinuteValue - startMinuteValue)) / timeValue);
                    } else if (startHourValue == stopHourValue) {
                        // When the hours match, a start minute later than the end minute counts
                        // almost a full day: 08:40 to 08:10 every 30 minutes gives (1440 - 40 +
                        // 10) / 30 = 47. Otherwise only the minutes differ, so 08:00 to 08:45
                        // gives 1, and equal times give 0.
                        if (startMinuteValue > stopMinuteValue) {
                            count = ((24 * 60 - startMinuteValue + stopMinuteValue) / timeValue);
                        } else {
                            count = (stopMinuteValue - startMinuteValue) / timeValue;
                        }
                    } else {
                        // Same-day span, for example 08:00 to 20:00 every 60 minutes: 720 / 60 =
                        // 12.
                        count = ((60 * (stopHourValue - startHourValue) + (stopMinuteValue - startMinuteValue)) / timeValue);
                    }

                    // count + 1 is passed next to the switch, the start hour and minute and the
                    // interval, so the 22:00 to 06:30 example passes 18 and the 08:00 to 20:00
                    // example passes 13.
                    CRPDrinkWaterPeriodInfo drinkWaterPeriodInfo = new CRPDrinkWaterPeriodInfo(switchOn, startHourValue, startMinuteValue, count + 1, timeValue);
                    WatchBleManager.getInstance().getCrpHelper().setDrinkWaterPeriod(drinkWaterPeriodInfo);
                } else {
                    // Eight bytes: switch, start hour, start minute, stop hour, stop minute, week
                    // byte, interval low, interval high. For example, on from 08:00 to 22:00 every
                    // 90 minutes gives {1, 8, 0, 22, 0, week, 90, 0}.
                    sendValues = new byte[]{
                            (byte) (switchOn ? 1 : 0), (byte) startHourValue,
                            (byte) startMinuteValue,
                            (byte) stopHourValue, (byte) stopMinuteValue,
                            NumberUtils.getWeekByte(repeat),
                            (byte) (timeValue & 0xFF), (byte) (timeValue >> 8)
                    };
                    // DRINK_REPEAT_WEEK is written here before sending and again in the batch
                    // below.
                    SPUtils.put(context, "DRINK_REPEAT_WEEK", repeat);
                    // Watch types 9 and 10 use the state helper's setDrinkReminder; other types
                    // use the Rtk helper's sendTypedCommand with type 40.
                    if (WatchBleManager.getInstance().getWatchType() == 9 || WatchBleManager.getInstance().getWatchType() == 10) {
                        WatchBleManager.getInstance().getStateHelper().setDrinkReminder(sendValues);
                    } else {
                        WatchBleManager.getInstance().getRtkHelper().sendTypedCommand((byte) 40, sendValues);
                    }
                }


                SPUtils.edit(context).putBoolean("DRINK_SWITCH", switchOn)
                        .putString("DRINK_REPEAT_WEEK", repeat)
                        .putInt("DRINK_START_TIME", startHourValue)
                        .putInt("DRINK_START_TIME_MIN", startMinuteValue)
                        .putInt("DRINK_STOP_TIME", stopHourValue)
                        .putInt("DRINK_STOP_TIME_MIN", stopMinuteValue)
                        .putInt("DRINK_FREQUENCY", timeValue)
                        .apply();
                EventBus.getDefault().post(new EventMessage("receive_change_water"));
                break;
            // Health detection writes the repository config only for watch type 4, and only when
            // both the configs and the health config are present. Unlike the other cases, a
            // missing config does not return, so the HEALTH_* keys are stored for every watch
            // type. No EventBus message is posted for this type.
            case 6: // health detection
                if (WatchBleManager.getInstance().getWatchType() == 4) {
                    DeviceRepository repository = DataRepository.getDeviceRepository();
                    if (repository.getConfigs() != null && repository.getConfigs().getHealthConfig() != null) {
                        HealthConfig healthConfig = repository.getConfigs().getHealthConfig();
                        healthConfig.setEnabled(switchOn);
                        healthConfig.setStartTime(startHourValue * 60 + startMinuteValue);
                        healthConfig.setEndTime(stopHourValue * 60 + stopMinuteValue);
                        repository.setHealthConfig(healthConfig).subscribe(new CompletableObserver() {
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
                SPUtils.edit(context).putBoolean("HEALTH_SWITCH", switchOn)
                        .putInt("HEALTH_START_TIME", startHourValue)
                        .putInt("HEALTH_START_TIME_MIN", startMinuteValue)
                        .putInt("HEALTH_STOP_TIME", stopHourValue)
                        .putInt("HEALTH_STOP_TIME_MIN", stopMinuteValue)
                        .apply();
                break;
            }
        } else {
            // Reminder mode stores ALARM_MODE 1-based before sending the same single byte. Watch
            // types 9 and 10 use setReminderMode; other types use the Rtk helper's sendCommand
            // with the bytes 6 and 0x65.
            SPUtils.put(context, "ALARM_MODE", selectedIndex + 1);
            if (9 == WatchBleManager.getInstance().getWatchType() || WatchBleManager.getInstance().getWatchType() == 10) {
                WatchBleManager.getInstance().getStateHelper().setReminderMode(
                        new byte[]{(byte) (selectedIndex + 1)}
                );
            } else {
                WatchBleManager.getInstance().getRtkHelper().sendCommand((byte) 6, (byte) 0x65,
                        new byte[]{(byte) (selectedIndex + 1)}
                );
            }
        }
    }

    /**
     * Reads the "type" extra. A missing extra finishes the activity and leaves reminderType at -1,
     * so the switches in loadSettings and updateViewVisibility match no case. A null intent leaves
     * the field's default of 0, which is the sedentary screen.
     */
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            reminderType = intent.getIntExtra("type", -1);
            if (reminderType == -1) {
                finish();
            }
        }
    }

    @Override
    protected void initEvent() {
        // The right toolbar button is hidden but still wired; its id is handled in onClickView by
        // saving.
        toolbarRight.setVisibility(View.GONE);
        toolbarRight.setOnClickListener(this);
        toolbarRight.setTextColor(ContextCompat.getColor(this, ColorRes.color_primary));

        frequencyLayout = findViewById(ViewIds.layout_frequency);
        thresholdLayout = findViewById(ViewIds.layout_threshold_value);
        walkView = findViewById(ViewIds.rl_walk);

        repeatLayout = findViewById(ViewIds.layout_setting_repeat);
        timeLayout = findViewById(ViewIds.layout_time);
        openLayout = findViewById(ViewIds.layout_open);
        style1Layout = findViewById(ViewIds.layout_style1);
        style2Layout = findViewById(ViewIds.layout_style2);
        openText = findViewById(ViewIds.tv_open);
        tipText = findViewById(ViewIds.tv_tip);
        tip1Text = findViewById(ViewIds.tv_tip1);
        tip2Text = findViewById(ViewIds.tv_tip2);
        startTimeText = findViewById(ViewIds.tv_start_time);
        endTimeText = findViewById(ViewIds.tv_end_time);
        frequencyText = findViewById(ViewIds.tv_frequency_time);
        frequencyLabel = findViewById(ViewIds.tv_frequency);
        thresholdText = findViewById(ViewIds.tv_threshold_value);
        repeatText = findViewById(ViewIds.tv_repeat_content);
        stepWalkView = findViewById(ViewIds.sv_walk);

        switchButton = findViewById(ViewIds.switch_open);
        // Switch changes arrive in onCheckedChanged, and every row click below arrives in
        // onClickView.
        switchButton.setOnCheckedChangeListener(this);

        findViewById(ViewIds.layout_start_time).setOnClickListener(this);
        findViewById(ViewIds.layout_end_time).setOnClickListener(this);
        frequencyLayout.setOnClickListener(this);
        thresholdLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);

        // Runs after all views are bound, because updateViewVisibility touches most of them.
        updateViewVisibility();
    }

    /**
     * On request 1001 with RESULT_OK, replaces the repeat days in place with the returned "data"
     * list and refreshes the label. An empty or missing list keeps the old days. Nothing is saved
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> temp = data.getStringArrayListExtra("data");
                if (temp != null && temp.size() > 0) {
                    repeatDays.clear();
                    repeatDays.addAll(temp);
                    repeatText.setText(AlarmCycleUtils.getCycleText(context, repeatDays));
                }
            }
        }
    }

    /**
     * With a timeList, the single wheel's position is the start entry. Otherwise the two wheels
     * give the hour and minute positions, and the label is joined as hour, colon, minute from the
     * list strings. The new value is saved right away.
     */
    private void onStartTimeSelected(int options1, int option2, int options3, View v) {
        if (timeList != null) {
            selectedIndex = options1;
            String tx = (String) timeList.get(options1);
            startTimeText.setText(tx);
        } else {
            startHourIndex = options1;
            startMinuteIndex = option2;
            String tx = (String) hourList.get(options1) + ":" + (String) minuteList.get(option2);
            startTimeText.setText(tx);
        }
        saveSettings();
    }


    /**
     * Mirror of onStartTimeSelected for the end time. It writes stopTimeIndex, or stopHourIndex
     * and stopMinuteIndex, then saves.
     */
    private void onEndTimeSelected(int options1, int option2, int options3, View v) {
        if (timeList != null) {
            stopTimeIndex = options1;

            String tx = (String) timeList.get(options1);
            endTimeText.setText(tx);
        } else {
            stopHourIndex = options1;
            stopMinuteIndex = option2;
            String tx = (String) hourList.get(options1) + ":" + (String) minuteList.get(option2);
            endTimeText.setText(tx);
        }
        saveSettings();
    }

    /**
     * Builds the start picker from the current indexes: one wheel over timeList when it exists,
     * with minutes left null, or hour and minute wheels otherwise, preselected at option1 and
     * option2. The confirm button in the custom layout calls returnData, which hands the selection
     * to the builder's listener and so to onStartTimeSelected, and then dismisses.
     */
    private OptionsPickerView createStartTimePicker(String title, String unit) {
        int option1 = 0;
        int option2 = 0;
        List<String> minutes = null;
        List<String> hours;
        if (timeList != null) {
            option1 = selectedIndex;
            hours = timeList;
        } else {
            hours = hourList;
            minutes = minuteList;
            option1 = startHourIndex;
            option2 = startMinuteIndex;
        }

        if (unit == null) {
            unit = "";
        }
        // Pads the unit label to padWidth characters; with the empty unit passed from onClickView,
        // this gives 7 spaces.
        StringBuffer unitSpace = new StringBuffer(unit);
        if (padWidth > unit.length()) {
            for (int i = 0; i < padWidth - unit.length(); i++) {
                unitSpace.append(" ");
            }
        }
        startTimePicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) ->
                onStartTimeSelected(options1, options2, options3, v))
                .setCancelText(getString(StringResourceIds.cancel))
                .setSubmitText(getString(StringResourceIds.sure))
                .setTitleText(title)
                .setContentTextSize(20)
                .setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                .setSelectOptions(option1, option2)
                .setBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                .setTitleBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                .setTitleColor(getResources().getColor(ColorRes.color_888888))
                .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                .setTextColorCenter(getResources().getColor(ColorRes.color_wheel_center))
                .isDialog(true)
                .setOutSideColor(0)
                .isAlphaGradient(true)
                .setLabels(unitSpace.toString(), "", "")
                .isCenterLabel(true)
                .setLineSpacingMultiplier(2.6f)
                .setLayoutRes(LayoutRes.view_custom_options_dialog, new
                        CustomListener() {
                            @Override
                            public void customLayout(View view) {
                                TextView titleTx = view.findViewById(ViewIds.tv_title);
                                TextView submitTx = view.findViewById(ViewIds.tv_pos);
                                // Stretches the dialog content across the full width and pins it
                                // to the bottom.
                                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams
                                        (FrameLayout.LayoutParams.MATCH_PARENT,
                                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                                Gravity.BOTTOM);
                                flp.leftMargin = 0;
                                flp.rightMargin = 0;
                                view.setLayoutParams(flp);
                                titleTx.setText(title);
                                submitTx.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startTimePicker.returnData();
                                        startTimePicker.dismiss();
                                    }
                                });
                            }
                        }).build();
        // A tap on the container around the wheels dismisses the picker without calling the
        // listener.
        startTimePicker.getDialogContainerLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimePicker.dismiss();
            }
        });
        startTimePicker.getDialog().getWindow().setWindowAnimations(StyleRes
                .picker_view_slide_anim);
        startTimePicker.getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // Makes the dialog window full width by copying its attributes and changing only the
        // width.
        Window window = startTimePicker.getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        // setNPicker takes unlinked lists, so the minute wheel does not depend on the hour. Null
        // minutes leave a single wheel.
        startTimePicker.setNPicker(hours, minutes, null);

        return startTimePicker;
    }

    /**
     * Mirror of createStartTimePicker for the end time. It is preselected from stopTimeIndex, or
     * from stopHourIndex and stopMinuteIndex, and delivers the choice to onEndTimeSelected.
     */
    private OptionsPickerView createEndTimePicker(String title, String unit) {
        int option1 = 0;
        int option2 = 0;
        List<String> minutes = null;
        List<String> hours;
        if (timeList != null) {
            option1 = stopTimeIndex;
            hours = timeList;
        } else {
            hours = hourList;
            minutes = minuteList;
            option1 = stopHourIndex;
            option2 = stopMinuteIndex;
        }
        if (unit == null) {
            unit = "";
        }
        StringBuffer unitSpace = new StringBuffer(unit);
        if (padWidth > unit.length()) {
            for (int i = 0; i < padWidth - unit.length(); i++) {
                unitSpace.append(" ");
            }
        }
        endTimePicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) ->
                onEndTimeSelected(options1, options2, options3, v))
                .setCancelText(getString(StringResourceIds.cancel))
                .setSubmitText(getString(StringResourceIds.sure))
                .setTitleText(title)
                .setContentTextSize(20)
                .setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                .setSelectOptions(option1, option2)
                .setBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                .setTitleBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                .setTitleColor(getResources().getColor(ColorRes.color_888888))
                .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                .setTextColorCenter(getResources().getColor(ColorRes.color_wheel_center))
                .isDialog(true)
                .setOutSideColor(0)
                .isAlphaGradient(true)
                .setLabels(unitSpace.toString(), "", "")
                .isCenterLabel(true)
                .setLineSpacingMultiplier(2.6f)
                .setLayoutRes(LayoutRes.view_custom_options_dialog, new
                        CustomListener() {
                            @Override
                            public void customLayout(View view) {
                                TextView titleTx = view.findViewById(ViewIds.tv_title);
                                TextView submitTx = view.findViewById(ViewIds.tv_pos);
                                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams
                                        (FrameLayout.LayoutParams.MATCH_PARENT,
                                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                                Gravity.BOTTOM);
                                flp.leftMargin = 0;
                                flp.rightMargin = 0;
                                view.setLayoutParams(flp);
                                titleTx.setText(title);
                                submitTx.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        endTimePicker.returnData();
                                        endTimePicker.dismiss();
                                    }
                                });
                            }
                        }).build();
        endTimePicker.getDialogContainerLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTimePicker.dismiss();
            }
        });
        endTimePicker.getDialog().getWindow().setWindowAnimations(StyleRes
                .picker_view_slide_anim);
        endTimePicker.getDialog().getWindow().setGravity(Gravity.BOTTOM);
        Window window = endTimePicker.getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        endTimePicker.setNPicker(hours, minutes, null);

        return endTimePicker;
    }

    /**
     * Single-wheel picker over datas, preselected at selectIndex, with the padded unit as its
     * centred label. The given listener receives the picked position; onClickView uses it for the
     * interval with the minute unit.
     */
    private OptionsPickerView createFrequencyPicker(String title, List datas, int selectIndex,
                                      String unit, OnOptionsSelectListener listener) {
        if (unit == null) {
            unit = "";
        }
        StringBuffer unitSpace = new StringBuffer(unit);
        if (padWidth > unit.length()) {
            for (int i = 0; i < padWidth - unit.length(); i++) {
                unitSpace.append(" ");
            }
        }
        frequencyPicker = new OptionsPickerBuilder(this, listener)
                .setCancelText(getString(StringResourceIds.cancel))
                .setSubmitText(getString(StringResourceIds.sure))
                .setTitleText(title)
                .setContentTextSize(20)
                .setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                .setSelectOptions(selectIndex)
                .setBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                .setTitleBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                .setTitleColor(getResources().getColor(ColorRes.color_888888))
                .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                .setTextColorCenter(getResources().getColor(ColorRes.color_wheel_center))
                .isDialog(true)
                .setOutSideColor(0)
                .isAlphaGradient(true)
                .setLabels(unitSpace.toString(), "", "")
                .isCenterLabel(true)
                .setLineSpacingMultiplier(2.6f)
                .setLayoutRes(LayoutRes.view_custom_options_dialog, new
                        CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                TextView titleTx = v.findViewById(ViewIds.tv_title);
                                TextView submitTx = v.findViewById(ViewIds.tv_pos);
                                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams
                                        (FrameLayout.LayoutParams.MATCH_PARENT,
                                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                                Gravity.BOTTOM);
                                flp.leftMargin = 0;
                                flp.rightMargin = 0;
                                v.setLayoutParams(flp);
                                titleTx.setText(title);
                                submitTx.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        frequencyPicker.returnData();
                                        frequencyPicker.dismiss();
                                    }
                                });
                            }
                        }).build();
        frequencyPicker.getDialogContainerLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frequencyPicker.dismiss();
            }
        });
        frequencyPicker.getDialog().getWindow().setWindowAnimations(StyleRes
                .picker_view_slide_anim);
        frequencyPicker.getDialog().getWindow().setGravity(Gravity.BOTTOM);
        Window window = frequencyPicker.getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        // One list gives one wheel, so only options1 is meaningful in the listener.
        frequencyPicker.setPicker(datas);

        return frequencyPicker;
    }

    /**
     * Same construction as createFrequencyPicker, but kept in thresholdPicker. onClickView uses it
     * with string_sport_step as the unit.
     */
    private OptionsPickerView createThresholdPicker(String title, List datas, int selectIndex,
                                      String unit, OnOptionsSelectListener listener) {
        if (unit == null) {
            unit = "";
        }
        StringBuffer unitSpace = new StringBuffer(unit);
        if (padWidth > unit.length()) {
            for (int i = 0; i < padWidth - unit.length(); i++) {
                unitSpace.append(" ");
            }
        }
        thresholdPicker = new OptionsPickerBuilder(this, listener)
                .setCancelText(getString(StringResourceIds.cancel))
                .setSubmitText(getString(StringResourceIds.sure))
                .setTitleText(title)
                .setContentTextSize(20)
                .setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                .setSelectOptions(selectIndex)
                .setBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                .setTitleBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                .setTitleColor(getResources().getColor(ColorRes.color_888888))
                .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                .setTextColorCenter(getResources().getColor(ColorRes.color_wheel_center))
                .isDialog(true)
                .setOutSideColor(0)
                .isAlphaGradient(true)
                .setLabels(unitSpace.toString(), "", "")
                .isCenterLabel(true)
                .setLineSpacingMultiplier(2.6f)
                .setLayoutRes(LayoutRes.view_custom_options_dialog, new
                        CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                TextView titleTx = v.findViewById(ViewIds.tv_title);
                                TextView submitTx = v.findViewById(ViewIds.tv_pos);
                                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams
                                        (FrameLayout.LayoutParams.MATCH_PARENT,
                                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                                Gravity.BOTTOM);
                                flp.leftMargin = 0;
                                flp.rightMargin = 0;
                                v.setLayoutParams(flp);
                                titleTx.setText(title);
                                submitTx.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        thresholdPicker.returnData();
                                        thresholdPicker.dismiss();
                                    }
                                });
                            }
                        }).build();
        thresholdPicker.getDialogContainerLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thresholdPicker.dismiss();
            }
        });
        thresholdPicker.getDialog().getWindow().setWindowAnimations(StyleRes
                .picker_view_slide_anim);
        thresholdPicker.getDialog().getWindow().setGravity(Gravity.BOTTOM);
        Window window = thresholdPicker.getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        thresholdPicker.setPicker(datas);

        return thresholdPicker;
    }

    /**
     * Main-thread entry that loadStepData posts once the query has finished.
     */
    private void refreshStepChart() {
        drawStepChart();
    }

    /**
     * Runs on the executor. It queries the step DAO for today, keyed by the millis that DateUtils
     * gives for today's date with the pattern yyyy-MM-dd and by the current uid. It then posts
     * refreshStepChart to the UI thread, because the chart view may only be touched there.
     */
    private void loadStepData() {
        long time = DateUtils.dateToMillis(DateUtils.formatDate(new Date()), "yyyy-MM-dd");
        stepDataList = AppDatabase.getInstance(context).stepDao().query(time, UserOperationManager.get().getUid());

        runOnUiThread(() -> refreshStepChart());
    }

    /**
     * Turns the first day record into 24 hourly flags: 1 when that hour's real steps reach the
     * threshold, otherwise 0, and hours with no detail also get 0. For example, with a threshold
     * of 100, hour 9 at 150 steps and hour 10 at 80 give 1 and 0. Returns without drawing when
     * there is no threshold list, no record or no details.
     */
    private void drawStepChart() {
        if (thresholdValues == null || thresholdValues.isEmpty()) {
            return;
        }
        int threshold = Integer.parseInt((String) thresholdValues.get(thresholdIndex));
        if (stepDataList != null && !stepDataList.isEmpty()) {
            StepData stepData = (StepData) this.stepDataList.get(0);
            List<StepDetailData> stepDetailData = stepData.getStepDetails();
            if (stepDetailData == null || stepDetailData.isEmpty()) {
                return;
            }
            List<Integer> stepList = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                boolean mark = false;
                // For each hour, only the first matching detail counts, because the loop breaks
                // once it is found.
                for (StepDetailData entity : stepDetailData) {
                    int hour = entity.getHour();
                    int step = entity.getRealStep();
                    if (hour == i) {
                        if (step >= threshold) {
                            stepList.add(1);
                        } else {
                            stepList.add(0);
                        }
                        mark = true;
                        break;
                    }
                }
                if (!mark) {
                    stepList.add(0);
                }
            }
            stepWalkView.setData(stepList, 100);
        }
    }


    /**
     * Saves on every toggle. If the connection state is not 2, the toast appears but the switch
     * stays in its new position.
     */
    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        switchOn = isChecked;
        saveSettings();
    }

    /**
     * Blocks every row action while AccountManager reports syncing. Pickers are created the first
     * time their row is tapped and reused afterwards.
     */
    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (AccountManager.getInstance().isSyncing()) {
            Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        int id = v.getId();
        if (id == ViewIds.layout_start_time) {
            if (startTimePicker == null) {
                startTimePicker = createStartTimePicker(getString(StringResourceIds.app_begin_time), "");
            }
            startTimePicker.show();
        } else if (id == ViewIds.layout_end_time) {
            if (endTimePicker == null) {
                endTimePicker = createEndTimePicker(getString(StringResourceIds.app_end_time), "");
            }
            endTimePicker.show();
        } else if (id == ViewIds.layout_frequency) {
            if (frequencyPicker == null) {
                frequencyPicker = createFrequencyPicker(getString(StringResourceIds.app_frequency),
                        frequencyValues, frequencyIndex,
                        getString(StringResourceIds.string_minute_unit), (options1, option2, options3, view) -> {
                            onFrequencySelected(options1, option2, options3, view);
                        });
            }
            frequencyPicker.show();
        } else if (id == ViewIds.layout_threshold_value) {
            if (thresholdPicker == null) {
                thresholdPicker = createThresholdPicker(getString(StringResourceIds.app_threshold),
                        thresholdValues, thresholdIndex, getString(StringResourceIds.string_sport_step), (options1, option2, options3, view) -> {
                            onThresholdSelected(options1, option2, options3, view);
                        });
            }
            thresholdPicker.show();
        } else if (id == ViewIds.layout_setting_repeat) {
            // Builds a new BaseDialog on each tap over the shared weekAdapter, seeded with
            // repeatDays. Confirm replaces repeatDays with the adapter's selection and saves only
            // when at least one day is picked, and it dismisses either way. Cancel, or a tap on
            // the dialog's root view, dismisses without saving.
            BaseDialog recordDialog = new BaseDialog(context);
            recordDialog.inflateContent(LayoutRes.view_options_week_check_dialog, new BaseDialog
                    .OnInflateListener() {
                @Override
                public void onInflate(View view) {
                    RecyclerView listRv = view.findViewById(ViewIds.rv_list);
                    listRv.setLayoutManager(new LinearLayoutManager(ReminderSetting2Activity.this));
                    listRv.setAdapter(weekAdapter);
                    weekAdapter.setSelectedDays(repeatDays);
                    TextView posTv = view.findViewById(ViewIds.tv_pos);
                    TextView cancelTv = view.findViewById(ViewIds.tv_cancel);
                    TextView titleTb = view.findViewById(ViewIds.tv_title);
                    titleTb.setText(getString(StringResourceIds.app_repeat));
                    posTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View posView) {
                            ArrayList selecteds = weekAdapter.getSelectedDays();
                            if (selecteds != null && selecteds.size() > 0) {
                                repeatDays = selecteds;
                                repeatText.setText(AlarmCycleUtils.getCycleText(context, repeatDays));
                                saveSettings();
                            }
                            recordDialog.dismiss();
                        }
                    });
                    cancelTv.setOnClickListener(cancelView -> recordDialog.dismiss());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recordDialog.dismiss();
                        }
                    });
                }
            }).show();
        } else if (id == ViewIds.toolbar_right) {
            // The toolbar button re-sends the current values without changing any field.
            saveSettings();
        }
    }

    /**
     * Launches this screen; the "type" extra becomes reminderType in handleIntent. For example,
     * passing 1 opens the water reminder, as labelled in updateViewVisibility.
     */
    public static void start(Context context, int reminderType) {
        Intent intent = new Intent(context, ReminderSetting2Activity.class);
        intent.putExtra("type", reminderType);
        context.startActivity(intent);
    }
}
