/*
 * Runs a four-step settings screen that collects a recent day, a period duration and an interval
 * duration, and then shows them with a calendar. Steps 1 to 3 show one setting at a time on a
 * single wheel. Each wheel choice and the current step are written through SPUtils, so reopening
 * the screen resumes at the saved step with the saved values. At step 4 the three values appear as
 * rows that open option pickers. The first and last day of the month on display go to the
 * presenter's queryMap, and the presenter answers through showCalendarMap, which marks days on the
 * calendar; each picker choice and each month change repeats that query.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.haibin.calendarview.CalendarView;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.mvp.presenter.MenstrualHistoryPresenter;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.MyWheelView;
import com.wx.wheelview.widget.WheelView;

import com.cylalia.lib_core.adapter.WheelTextAdapter;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import com.bigkoo.pickerview.view.OptionsPickerView;

import mvp.contract.MenstrualAssistantPresenter;
import mvp.contract.MenstrualAssistantView;

/**
 * The context, presenter and base onClick used below come from BaseBluetoothDataActivity; this
 * class acts as the presenter's view, as every click listener and as the calendar's month
 * listener.
 */
public class MenstrualAssistantActivity extends BaseBluetoothDataActivity<MenstrualAssistantPresenter> implements MenstrualAssistantView, CalendarView.OnMonthChangeListener {
    private final static String TAG = "MenstrualAssistantActivity";
    private CalendarView calendarView;
    private ConstraintLayout recentSetLayout;
    private TextView recentSetText;
    /**
     * Kept as the same string that appears in recentDays, so it can be found with indexOf for
     * preselection.
     */
    private String recentDay;
    private int periodDuration;
    private int intervalDuration;
    private ConstraintLayout periodSetLayout;
    private ConstraintLayout intervalSetLayout;
    private TextView periodSetText;
    private TextView intervalSetText;
    private ConstraintLayout stepLayout;
    private TextView stepNextButton;
    /**
     * Current step, 1 to 4, mirrored from the "menstrual_setting_step" preference by
     * updateStepVisibility; refreshView and onWheelItemSelected branch on it.
     */
    private int step;
    private TextView stepTitle;
    private MyWheelView daysWheel;
    private TextView selectDayText;
    /**
     * Month on display; "-01" is appended to it and the result is parsed as yyyy-MM-dd.
     */
    private String currentMonth;
    /**
     * The three option lists hold strings, so numeric settings are matched with "" + value and
     * read back with Integer.parseInt.
     */
    private List recentDays;
    private List periodDays;
    private List intervalDays;
    private ConstraintLayout stepFourLayout;
    /**
     * Each picker is built on first use and then reused, so its option list is fixed at that
     * moment.
     */
    private OptionsPickerView recentDayPicker;
    private OptionsPickerView periodPicker;
    private OptionsPickerView intervalPicker;
    private WheelView.WheelViewStyle wheelStyle;
    /**
     * Guards initWheel so the adapter, style and listener are set only once per activity instance,
     * however often refreshView runs.
     */
    private boolean wheelAdapterSet;
    /**
     * Bounds of the month on display, sent to queryMap; they stay null until updateMonthRange
     * parses a date.
     */
    private String monthFirstDay;
    private String monthEndDay;
    /**
     * The English locale keeps the digits in parsed and formatted dates ASCII whatever the device
     * locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public static void start(Context context) {
        AppNavigator.getInstance().startMenstrualAssistant(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_menstrual_assistant;
    }

    @Override
    protected MenstrualAssistantPresenter createPresenter() {
        // The presenter is a MenstrualHistoryPresenter exposed only through the
        // MenstrualAssistantPresenter contract.
        return new MenstrualHistoryPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LogUtils.d(TAG, "initData");
        super.initData(savedInstanceState);
        setToolbarTitle(getString(StringResourceIds.string_menstrual_assistant));
        // Settings must be loaded before refreshView, which puts them on the wheel or in the rows.
        loadSettings();
        refreshView();
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        stepLayout = findViewById(ViewIds.ma_step_layout);
        stepFourLayout = findViewById(ViewIds.ma_step_four_layout);
        stepNextButton = findViewById(ViewIds.ma_step_next);
        stepTitle = findViewById(ViewIds.ma_step_title);
        selectDayText = findViewById(ViewIds.menstruation_select_day_tv);
        recentSetLayout = findViewById(ViewIds.menstruation_recent_set_layout);
        periodSetLayout = findViewById(ViewIds.menstruation_period_set_layout);
        intervalSetLayout = findViewById(ViewIds.menstruation_interval_set_layout);
        recentSetText = findViewById(ViewIds.menstruation_recent_set_tv);
        periodSetText = findViewById(ViewIds.menstruation_period_set_tv);
        intervalSetText = findViewById(ViewIds.menstruation_interval_set_tv);
        daysWheel = findViewById(ViewIds.ma_days_wheelView);
        calendarView = findViewById(ViewIds.menstruation_calendarView);

        recentSetLayout.setOnClickListener(this);
        periodSetLayout.setOnClickListener(this);
        intervalSetLayout.setOnClickListener(this);
        stepNextButton.setOnClickListener(this);
        calendarView.setOnMonthChangeListener(this);
        findViewById(ViewIds.turn_left).setOnClickListener(this);
        findViewById(ViewIds.turn_right).setOnClickListener(this);
        // Called last, once stepLayout and stepFourLayout are found, because it changes their
        // visibility and also sets step from preferences.
        updateStepVisibility();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.turn_left) {
            calendarView.scrollToPre();
        } else if (id == ViewIds.turn_right) {
            calendarView.scrollToNext();
        } else if (id == ViewIds.ma_step_next) {
            // Persist before updateStepVisibility, because it re-reads step from preferences and
            // would otherwise reset the increment. Visibility must be settled before refreshView
            // fills the wheel or the calendar. The value the wheel shows is kept, moved or not.
            onWheelItemSelected(daysWheel.getCurrentPosition(), null);
            step += 1;
            SPUtils.put(context, "menstrual_setting_step", step);
            updateStepVisibility();
            refreshView();
            LogUtils.d(TAG, recentDay + "," + periodDuration + "," + intervalDuration);
        } else if (id == ViewIds.menstruation_recent_set_layout) {
            showRecentDayPicker();
        } else if (id == ViewIds.menstruation_period_set_layout) {
            showPeriodPicker();
        } else if (id == ViewIds.menstruation_interval_set_layout) {
            showIntervalPicker();
        }
    }

    private void showIntervalPicker() {
        LogUtils.d(TAG, "chooseInterval");
        if (intervalPicker == null) {
            intervalPicker = new OptionsPickerBuilder(this, (options1, option2, options3, v)
                    -> onIntervalSelected(options1, option2, options3, v))
                    .setCancelText(getString(StringResourceIds.cancel))
                    .setSubmitText(getString(StringResourceIds.sure))
                    .setTitleText(getString(StringResourceIds.string_menstrual_interval_days_title))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectOptions(8)
                    .setBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTitleBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTitleColor(getResources().getColor(ColorRes.color_888888))
                    .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                    .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(ColorRes.color_wheel_center))
                    .isRestoreItem(true)
                    .isCenterLabel(false)
                    .setOutSideColor(0)
                    .build();
            intervalPicker.setPicker(intervalDays);
        }
        // setPicker ran only once, so the current value is selected again on every show; indexOf
        // gives -1 if intervalDuration is not in the list, for example when it is 28 and "28" is
        // missing.
        intervalPicker.setSelectOptions(intervalDays.indexOf("" + intervalDuration));
        intervalPicker.show();

    }

    private void showPeriodPicker() {
        LogUtils.d(TAG, "choosePeriod");
        if (periodPicker == null) {
            periodPicker = new OptionsPickerBuilder(this, (options1, option2, options3, v)
                    -> onPeriodSelected(options1, option2, options3, v))
                    .setCancelText(getString(StringResourceIds.cancel))
                    .setSubmitText(getString(StringResourceIds.sure))
                    .setTitleText(getString(StringResourceIds.string_menstrual_period_days_title))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectOptions(8)
                    .setBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTitleBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTitleColor(getResources().getColor(ColorRes.color_888888))
                    .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                    .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(ColorRes.color_wheel_center))
                    .isRestoreItem(true)
                    .isCenterLabel(false)
                    .setOutSideColor(0)
                    .build();
            periodPicker.setPicker(periodDays);
        }
        // Same reselection as the interval picker, here matching periodDuration as a string, for
        // example 5 as "5".
        periodPicker.setSelectOptions(periodDays.indexOf("" + periodDuration));
        periodPicker.show();

    }

    private void showRecentDayPicker() {
        LogUtils.d(TAG, "chooseRecentDay");
        if (recentDayPicker == null) {
            // The picker callback indexes into this captured list, while the preselection below is
            // looked up in the recentDays field.
            List days = NumberUtils.getRecentDayList();
            recentDayPicker = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> onRecentDaySelected(days, options1, option2, options3, v))
                    .setCancelText(getString(StringResourceIds.cancel))
                    .setSubmitText(getString(StringResourceIds.sure))
                    .setTitleText(getString(StringResourceIds.string_menstrual_recent_day_title))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectOptions(8)
                    .setBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTitleBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTitleColor(getResources().getColor(ColorRes.color_888888))
                    .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                    .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(ColorRes.color_wheel_center))
                    .isRestoreItem(true)
                    .isCenterLabel(false)
                    .setOutSideColor(0)
                    .build();
            recentDayPicker.setPicker(days);
        }
        // recentDay is a string already, so it is matched as it is; a stored day that is no longer
        // in recentDays gives -1.
        recentDayPicker.setSelectOptions(recentDays.indexOf(recentDay));
        recentDayPicker.show();
    }

    private void updateMonthRange(String date) {
        try {
            // On a ParseException, monthFirstDay and monthEndDay keep their previous values, or
            // null if none was ever set, and the log line still prints them.
            Date recordDate = dateFormat.parse(date);
            // requireNonNull turns a null parse result into a NullPointerException; it is not
            // caught here.
            monthFirstDay = dateFormat.format(DateUtils.getFirstDayOfMonth(Objects.requireNonNull(recordDate)));
            monthEndDay = dateFormat.format(DateUtils.getLastDayOfMonth(recordDate));
        } catch (ParseException e) {
            LogUtils.e(TAG, "getMonthDay error");
        }
        LogUtils.i(TAG, "mThisMonthFirstDay = " + monthFirstDay + " ; mThisMonthEndDay = " + monthEndDay);
    }

    private void initCurrentMonth() {
        // updateMonthRange later appends "-01" to this value, so DateUtils.formatYearMonth has to
        // yield the year-month part of a yyyy-MM-dd date.
        currentMonth = DateUtils.formatYearMonth(new Date());
    }

    private void loadSettings() {
        recentDays = NumberUtils.getRecentDayList();
        // The defaults apply only when nothing is stored: today for the recent day, 5 for the
        // period and 28 for the interval.
        recentDay = (String) SPUtils.get(context, "menstrual_recent_day", DateUtils.formatDate(new Date()));

        periodDays = NumberUtils.getPeriodDayList();
        // The casts assume the stored values have the same types as the defaults, String and int.
        periodDuration = (int) SPUtils.get(context, "menstrual_period_duration", 5);

        intervalDays = NumberUtils.getIntervalDayList();
        intervalDuration = (int) SPUtils.get(context, "menstrual_interval_duration", 28);
    }

    private void updateStepTitle() {
        LogUtils.d(TAG, "initStepTitle step: " + step);
        // Only steps 1 to 3 have a title; at any other step the title text is left as it is.
        switch (step) {
            case 1:
                stepTitle.setText(getString(StringResourceIds.string_menstrual_recent_day_desc));
                break;
            case 2:
                stepTitle.setText(getString(StringResourceIds.string_menstrual_period_days_desc));
                break;
            case 3:
                stepTitle.setText(getString(StringResourceIds.string_menstrual_interval_days_desc));
                break;
        }
    }

    private void updateSelectDay() {
        // Turns the dashes into slashes for display, so a month "Y-03" reads "Y/03".
        selectDayText.setText(currentMonth.replace("-", "/"));
    }

    private void updateStepVisibility() {
        // Preferences are the source of truth for the step: the in-memory step is overwritten
        // here, and a first launch starts at 1.
        int savedStep = (int) SPUtils.get(context, "menstrual_setting_step", 1);
        LogUtils.d(TAG, "initVisibilityView:" + savedStep);
        step = savedStep;
        // A stored step outside 1 to 4 leaves both layouts as they were.
        switch (savedStep) {
            case 1:
            case 2:
            case 3:
                stepLayout.setVisibility(View.VISIBLE);
                stepFourLayout.setVisibility(View.GONE);
                break;
            case 4:
                stepLayout.setVisibility(View.GONE);
                stepFourLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Loads the list for the current step into the shared wheel and selects the stored value, the
     * same lookup the pickers use.
     */
    private void updateWheelData() {
        switch (step) {
            case 1:
                daysWheel.setWheelData(recentDays);
                daysWheel.setSelection(recentDays.indexOf(recentDay));
                break;
            case 2:
                daysWheel.setWheelData(periodDays);
                daysWheel.setSelection(periodDays.indexOf("" + periodDuration));
                break;
            case 3:
                daysWheel.setWheelData(intervalDays);
                daysWheel.setSelection(intervalDays.indexOf("" + intervalDuration));
                break;
        }
    }

    private void initWheel() {
        // The style is built once and kept across calls.
        if (wheelStyle == null) {
            wheelStyle = new WheelView.WheelViewStyle();
            wheelStyle.textColor = ContextCompat.getColor(context, ColorRes.color_808080);
            wheelStyle.textSize = DensityUtils.dp2px(context, 9.0F);
            wheelStyle.selectedTextColor = ContextCompat.getColor(context, ColorRes.color_black);
            wheelStyle.selectedTextSize = DensityUtils.dp2px(context, 10.0F);
            wheelStyle.backgroundColor = ContextCompat.getColor(context, ColorRes.color_F1F1F1);
        }
        daysWheel.setWheelAdapter(new WheelTextAdapter(this));
        daysWheel.setStyle(wheelStyle);
        daysWheel.setSkin(WheelView.Skin.Holo);
        // Every wheel move is saved at once, so leaving the screen midway keeps the last value
        // shown.
        daysWheel.setOnWheelItemSelectedListener((position, t) -> onWheelItemSelected(position, (String) t));
    }

    private void onIntervalSelected(int options1, int option2, int options3, View v) {
        // options1 is an index into intervalDays; parseInt throws NumberFormatException if that
        // entry is not numeric.
        intervalDuration = Integer.parseInt((String)intervalDays.get(options1));
        SPUtils.put(context, "menstrual_interval_duration", intervalDuration);
        intervalSetText.setText(""+ intervalDuration);
        // Queries the month already on display again, so the calendar marks reflect the new
        // setting without moving the view.
        presenter.queryMap(monthFirstDay, monthEndDay);
    }

    private void onPeriodSelected(int options1, int option2, int options3, View v) {
        periodDuration = Integer.parseInt((String)periodDays.get(options1));
        SPUtils.put(context, "menstrual_period_duration", periodDuration);
        periodSetText.setText(""+ periodDuration);
        presenter.queryMap(monthFirstDay, monthEndDay);
    }

    private void onRecentDaySelected(List providers, int options1, int option2, int options3, View v) {
        // providers is the list the recent-day picker was built with, so options1 indexes the same
        // entries the user saw.
        recentDay = (String) providers.get(options1);
        SPUtils.put(context, "menstrual_recent_day", recentDay);
        recentSetText.setText(recentDay);
        presenter.queryMap(monthFirstDay, monthEndDay);
    }

    /**
     * The value is read by position from the list for the current step; item is not read, so
     * onClick can pass null. At step 4 nothing changes.
     */
    private void onWheelItemSelected(int position, String item) {
        switch (step) {
            case 1:
                recentDay = (String) recentDays.get(position);
                SPUtils.put(context, "menstrual_recent_day", recentDay);
                break;
            case 2:
                periodDuration = Integer.parseInt((String) periodDays.get(position));
                SPUtils.put(context, "menstrual_period_duration", periodDuration);
                break;
            case 3:
                intervalDuration = Integer.parseInt((String) intervalDays.get(position));
                SPUtils.put(context, "menstrual_interval_duration", intervalDuration);
                break;
        }
    }

    // Steps 1-3 collect the settings on the wheel; step 4 shows the calendar.
    private void refreshView() {
        // A step still at 0 also takes this branch; then neither switch matches and only the wheel
        // setup runs.
        if (step < 4) {
            updateStepTitle();
            if (!wheelAdapterSet) {
                initWheel();
                wheelAdapterSet = true;
            }
            updateWheelData();
        } else {
            // Each pass through step 4 resets the month to the current one, so the bounds and the
            // label match that month before the query.
            initCurrentMonth();
            updateSelectDay();
            recentSetText.setText(recentDay);
            periodSetText.setText("" + periodDuration);
            intervalSetText.setText("" + intervalDuration);
            // The first day of the month is built as a full date so updateMonthRange can find that
            // month's first and last days.
            updateMonthRange(currentMonth + "-01");
            presenter.queryMap(monthFirstDay, monthEndDay);
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        LogUtils.d(TAG, "year:" + year + ",month:" + month);
        // month is zero-padded to two digits, so year Y and month 3 give "Y-03"; updateMonthRange
        // then works on "Y-03-01".
        currentMonth = year + "-" + String.format(Locale.ENGLISH, "%02d", month);
        updateMonthRange(currentMonth + "-01");
        updateSelectDay();
        presenter.queryMap(monthFirstDay, monthEndDay);
    }

    @Override
    public void onSaveSuccess() {

    }

    @Override
    public void onSaveError() {

    }

    @Override
    public void showCalendarMap(Map map) {
        // Puts the presenter's result on the calendar as its scheme dates for the month that was
        // queried.
        calendarView.setSchemeDate(map);
    }
}
