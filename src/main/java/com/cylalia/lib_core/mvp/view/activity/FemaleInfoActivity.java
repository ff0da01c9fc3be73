/*
 * Shows a monthly menstrual calendar and lets the user edit the period length, the cycle length
 * and the recorded period days. Each edit builds a MensturalHistory2 from the current in-memory
 * values and passes it to the presenter's saveHistory. The presenter answers through
 * onSaveSuccess, which stores the values with SPUtils and reloads the month, or through
 * onSaveError, which puts the stored values back. Month navigation goes through the CalendarView:
 * the arrows only scroll it, and onMonthChange works out the month's first and last day and asks
 * the presenter for marks, which come back in showCalendarMap. initData writes to views that
 * initEvent looks up, so initEvent must have run first.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.mvp.presenter.MenstrualHistoryPresenter;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.CalendarDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import com.bigkoo.pickerview.listener.CustomListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import com.bigkoo.pickerview.view.OptionsPickerView;

import mvp.contract.MenstrualAssistantPresenter;
import mvp.contract.MenstrualAssistantView;

/**
 * Acts both as the presenter's view and as the calendar's month listener. Clicks on the views
 * registered in initEvent arrive in onClick, which handles them after the base class has.
 */
public class FemaleInfoActivity extends BaseBluetoothDataActivity<MenstrualAssistantPresenter> implements MenstrualAssistantView, CalendarView.OnMonthChangeListener {
    private final String logTag = FemaleInfoActivity.class.getSimpleName();
    private TextView dateText;
    private ImageView prevButton;
    private ImageView nextButton;
    /**
     * Raw list of chosen period days. Only its toString() is sent, so the element type decides the
     * text of the days field.
     */
    private List menstrualHistory;
    private CalendarView calendarView;
    private RelativeLayout dateLayout;
    private RelativeLayout lengthLayout;
    private RelativeLayout periodLayout;
    private TextView lengthText;
    private TextView periodText;
    /**
     * Character width the day unit is padded to with trailing spaces inside the picker builders; a
     * one-character unit gets two spaces.
     */
    private int unitWidth = 3;
    /**
     * Bleeding days: defaults to 5 when nothing is stored, and the picker offers 1 to 14.
     */
    private int menstrualLength;
    /**
     * Cycle days: defaults to 28 when nothing is stored, and the picker offers 17 to 60.
     */
    private int cycleLength;
    /**
     * Read from menstrual_recent_day, or today's formatted date if the key is absent. It is sent
     * unchanged with every save.
     */
    private String recentDay;
    private OptionsPickerView lengthPicker;
    private OptionsPickerView periodPicker;
    /**
     * refreshData appends "-01" and parses the result as yyyy-MM-dd, so this value must stay in
     * year-month form.
     */
    private String currentMonth;
    /**
     * Range bounds passed to fetchMap. If a parse fails they keep their previous values.
     */
    private String monthFirstDay;
    private String monthLastDay;
    private CalendarDialog dateDialog;

    private List periodDates;
    private List lengthDates;
    private List cycleDates;
    private String today;
    /**
     * Set when a save succeeds and cleared by showCalendarMap or by a month change. The arrows
     * and swipes always load the month they move to.
     */
    private boolean monthChangeSuppressed;

    public static void start(Context context) {
        AppNavigator.getInstance().navigateFemaleInfo(context);
    }

    /**
     * Builds the picker on first use and reuses it afterwards. The initial selection is the index
     * of menstrualLength in 1..14, so a stored value outside that range gives index -1.
     */
    private void showLengthPicker() {
        if (lengthPicker == null) {
            List<Integer> days = new ArrayList<>();
            // Fourteen entries, 1 through 14, so index 4 is 5 days.
            for (int i = 1; i < 15; i++) {
                days.add(i);
            }
            String unit = getString(StringResourceIds.app_day_unit);
            StringBuffer sb = new StringBuffer(unit);
            if (unitWidth > unit.length()) {
                for (int i = 0; i < unitWidth - unit.length(); i++) {
                    sb.append(" ");
                }
            }
            //条件选择器  
            lengthPicker = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                //返回的分别是三个级别的选中位置  
                onLengthPicked(days, options1, option2, options3, v);
            }).setCancelText(getString(StringResourceIds.cancel))
                    .setSubmitText(getString(StringResourceIds.sure))
                    .setTitleText(getString(StringResourceIds.string_menstrual_period_days_title))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectOptions(days.indexOf(menstrualLength))
                    .setBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTitleBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTitleColor(getResources().getColor(ColorRes.color_888888))
                    .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                    .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(ColorRes.color_wheel_center))
                    .isRestoreItem(false)
                    .setOutSideColor(0)
                    .isCenterLabel(true)
                    .setLabels("", "", "")
                    .isDialog(true)
                    .setLineSpacingMultiplier(2.6f)
                    .setLayoutRes(LayoutRes.view_custom_options_dialog3, new CustomListener() {
                        // The custom layout takes over confirmation: its tv_pos click both applies
                        // the choice and saves.
                        @Override
                        public void customLayout(View v) {
                            TextView tv_title = v.findViewById(ViewIds.tv_title);
                            TextView tv_des = v.findViewById(ViewIds.tv_des);
                            TextView tv_pos = v.findViewById(ViewIds.tv_pos);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            params.leftMargin = 0;
                            params.rightMargin = 0;
                            v.setLayoutParams(params);
                            tv_title.setText(getString(StringResourceIds.string_menstrual_period_days_title));
                            tv_des.setText(getString(StringResourceIds.app_female_length_des));
                            tv_pos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // returnData must come first, because it sets menstrualLength
                                    // through onLengthPicked before the record reads it.
                                    lengthPicker.returnData();
                                    lengthPicker.dismiss();
                                    // The record carries every current value, not just the edited
                                    // one, so one save sends length, cycle, recent day and days
                                    // together.
                                    MensturalHistory2 mensturalHistory = new MensturalHistory2();
                                    mensturalHistory.setType(1);
                                    mensturalHistory.setLastMenstrualPeriod(recentDay);
                                    mensturalHistory.setMenstrualLength(menstrualLength);
                                    mensturalHistory.setCycleLength(cycleLength);
                                    mensturalHistory.setDays(menstrualHistory.toString());
                                    presenter.saveHistory(mensturalHistory);
                                }
                            });
                        }
                    })
                    .build();
            // Tapping the area outside the sheet only closes it. returnData is skipped, so the
            // fields keep their old values.
            lengthPicker.getDialogContainerLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lengthPicker.dismiss();
                }
            });
            //添加动画效果
            lengthPicker.getDialog().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            lengthPicker.getDialog().getWindow().setGravity(Gravity.BOTTOM);
            Window window = lengthPicker.getDialog().getWindow();
            //获取对话框当前的参值
            if (null != window) {
                // Copies the current attributes so that only the width changes.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度
                window.setAttributes(params);
            }
            lengthPicker.setPicker(days);
        }
        lengthPicker.show();
    }

    /**
     * Mirrors showLengthPicker but edits cycleLength. The initial index is the position of
     * cycleLength in 17..60.
     */
    private void showPeriodPicker() {
        if (periodPicker == null) {
            List<Integer> days = new ArrayList<>();
            // 44 entries, 17 through 60, so the default of 28 sits at index 11.
            for (int i = 17; i < 61; i++) {
                days.add(i);
            }
            String unit = getString(StringResourceIds.app_day_unit);
            StringBuffer sb = new StringBuffer(unit);
            if (unitWidth > unit.length()) {
                for (int i = 0; i < unitWidth - unit.length(); i++) {
                    sb.append(" ");
                }
            }
            //条件选择器  
            periodPicker = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                //返回的分别是三个级别的选中位置  
                onPeriodPicked(days, options1, option2, options3, v);
            }).setCancelText(getString(StringResourceIds.cancel))
                    .setSubmitText(getString(StringResourceIds.sure))
                    .setTitleText(getString(StringResourceIds.app_female_period))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectOptions(days.indexOf(cycleLength))
                    .setBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTitleBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTitleColor(getResources().getColor(ColorRes.color_888888))
                    .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                    .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(ColorRes.color_wheel_center))
                    .isRestoreItem(false)
                    .setOutSideColor(0)
                    .isCenterLabel(true)
                    .setLabels("", "", "")
                    .isDialog(true)
                    .setLineSpacingMultiplier(2.6f)
                    .setLayoutRes(LayoutRes.view_custom_options_dialog3, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView tv_title = v.findViewById(ViewIds.tv_title);
                            TextView tv_des = v.findViewById(ViewIds.tv_des);
                            TextView tv_pos = v.findViewById(ViewIds.tv_pos);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            params.leftMargin = 0;
                            params.rightMargin = 0;
                            v.setLayoutParams(params);
                            tv_title.setText(getString(StringResourceIds.app_female_period));
                            tv_des.setText(getString(StringResourceIds.app_female_period_des));
                            tv_pos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Has to run before the record is built so that cycleLength
                                    // holds the picked value.
                                    periodPicker.returnData();
                                    periodPicker.dismiss();
                                    MensturalHistory2 mensturalHistory = new MensturalHistory2();
                                    mensturalHistory.setType(1);
                                    mensturalHistory.setLastMenstrualPeriod(recentDay);
                                    mensturalHistory.setMenstrualLength(menstrualLength);
                                    mensturalHistory.setCycleLength(cycleLength);
                                    mensturalHistory.setDays(menstrualHistory.toString());
                                    presenter.saveHistory(mensturalHistory);
                                }
                            });
                        }
                    })
                    .build();
            periodPicker.getDialogContainerLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    periodPicker.dismiss();
                }
            });
            //添加动画效果
            periodPicker.getDialog().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            periodPicker.getDialog().getWindow().setGravity(Gravity.BOTTOM);
            Window window = periodPicker.getDialog().getWindow();
            //获取对话框当前的参值
            if (null != window) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度
                window.setAttributes(params);
            }
            periodPicker.setPicker(days);
        }
        periodPicker.show();
    }

    /**
     * English locale keeps parsing and formatting independent of the device locale. It is shared
     * by updateMonthRange only.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Takes a yyyy-MM-dd string, normally the current month plus "-01", and stores that month's
     * first and last day as strings through DateUtils.
     */
    private void updateMonthRange(String date) {
        Date monthDay;
        try {
            monthDay = dateFormat.parse(date);
            // A null result throws NullPointerException, which this catch does not handle; only
            // ParseException is logged.
            Objects.requireNonNull(monthDay);
            //获取月第一天日期
            monthFirstDay = dateFormat.format(DateUtils.getMonthFirstDay(monthDay));
            //获取月最后一天日期
            monthLastDay = dateFormat.format(DateUtils.getMonthLastDay(monthDay));
        } catch (ParseException e) {
            LogUtils.e(logTag, "getMonthDay error");
        }
        LogUtils.i(logTag, "mThisMonthFirstDay = " + monthFirstDay + " ; mThisMonthEndDay = " + monthLastDay);
    }

    private void initCurrentMonth() {
        currentMonth = DateUtils.formatMonth(new Date());
    }

    /**
     * Re-reads the cycle settings from SPUtils, with defaults of 5 days, 28 days and today. The
     * int casts require the stored values to be Integers. menstrualHistory is not touched here.
     */
    private void loadSettings() {
        periodDates = NumberUtils.getPeriodDates();
        recentDay = (String) SPUtils.get(context, "menstrual_recent_day", DateUtils.formatDate(new Date()));
        cycleDates = NumberUtils.getCycleDates();
        menstrualLength = (int) SPUtils.get(context, "menstrual_period_duration", 5);
        lengthDates = NumberUtils.getLengthDates();
        cycleLength = (int) SPUtils.get(context, "menstrual_interval_duration", 28);
    }

    private void showSelectedMonth() {
        dateText.setText(currentMonth);
    }

    /**
     * options1 is the wheel index into data; index 4 gives 5. The other options and the view are
     * not used.
     */
    private void onLengthPicked(List data, int options1, int option2, int options3, View v) {
        menstrualLength = (int) data.get(options1);
    }

    /**
     * With data 17..60, index 11 gives 28.
     */
    private void onPeriodPicked(List data, int options1, int option2, int options3, View v) {
        cycleLength = (int) data.get(options1);
    }

    /**
     * Sets the label to currentMonth, derives the range, and requests marks, which arrive later in
     * showCalendarMap.
     */
    private void refreshData() {
        showSelectedMonth();
        updateMonthRange(currentMonth + "-01");
        presenter.fetchMap(monthFirstDay, monthLastDay);
    }

    /**
     * The dialog is created once, with the list passed on that first call. Later calls reuse it
     * and ignore the argument.
     */
    private void showDateDialog(List dates) {
        if (dateDialog == null) {
            dateDialog = new CalendarDialog(this, dates).build();
            dateDialog.setChooseListener(new CalendarDialog.OnChooseListener() {
                @Override
                public void onDatesChosen(List dates) {
                    dateDialog.dismiss();
                    // A null or empty choice becomes a fresh empty list, so the days field is sent
                    // as "[]" rather than failing on null.
                    if (dates != null && dates.size() > 0) {
                        menstrualHistory = dates;
                    } else {
                        menstrualHistory = new ArrayList();
                    }
                    // The chosen days are saved together with the current length, cycle and recent
                    // day. menstrualHistory already holds the new list before the save result is
                    // known.
                    MensturalHistory2 mensturalHistory = new MensturalHistory2();
                    mensturalHistory.setType(1);
                    mensturalHistory.setLastMenstrualPeriod(recentDay);
                    mensturalHistory.setMenstrualLength(menstrualLength);
                    mensturalHistory.setCycleLength(cycleLength);
                    mensturalHistory.setDays(menstrualHistory.toString());
                    presenter.saveHistory(mensturalHistory);
                    LogUtils.i(logTag, "dates" + menstrualHistory.size());
                }

                @Override
                public void onCancel() {
                    dateDialog.dismiss();
                }
            });
        }
        // Not cancelable, so the dialog closes only through its choose or cancel callbacks.
        dateDialog.setCancelable(false);
        dateDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_female_info;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.app_female_assistant));
        currentMonth = DateUtils.formatMonth(new Date());
        today = DateUtils.formatDate(new Date());
        // Turns today into millis and formats it with the app's date pattern for the header.
        // refreshData below then replaces this text with currentMonth.
        long millis = DateUtils.parseToMillis(today, "yyyy-MM-dd");
        String todayFormat = DateUtils.formatMillis("" + millis, context.getString(StringResourceIds.app_date_format2));
        dateText.setText(todayFormat);
        menstrualLength = (int) SPUtils.get(context, "menstrual_period_duration", 5);
        cycleLength = (int) SPUtils.get(context, "menstrual_interval_duration", 28);
        // The history list is loaded only here and in onSaveError; loadSettings does not read it.
        menstrualHistory = SPUtils.getList(context, "menstrual_history", new ArrayList<>());
        // Label is the number followed by the unit string, for example 5 plus the day unit.
        lengthText.setText(menstrualLength + getString(StringResourceIds.app_day_unit));
        periodText.setText(cycleLength + getString(StringResourceIds.app_day_unit));
        // Reads the same keys again and fills in recentDay and the NumberUtils lists before
        // refreshData uses them.
        loadSettings();
        refreshData();
    }

    /**
     * 初始化控件事件
     */
    @Override
    protected void initEvent() {
        // Every view used later is looked up here. Methods that touch these fields before this
        // point would meet null.
        dateText = findViewById(ViewIds.tv_date);
        prevButton = findViewById(ViewIds.iv_pre);
        nextButton = findViewById(ViewIds.iv_next);
        calendarView = findViewById(ViewIds.menstruation_calendarView);
        dateLayout = findViewById(ViewIds.rl_date);
        lengthLayout = findViewById(ViewIds.rl_length);
        periodLayout = findViewById(ViewIds.rl_period);
        lengthText = findViewById(ViewIds.tv_length);
        periodText = findViewById(ViewIds.tv_period);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        calendarView.setOnMonthChangeListener(this);
        dateLayout.setOnClickListener(this);
        lengthLayout.setOnClickListener(this);
        periodLayout.setOnClickListener(this);

        // initData sets currentMonth again, so the value from here lasts only until then.
        initCurrentMonth();
    }

    @Override
    protected MenstrualAssistantPresenter createPresenter() {
        return new MenstrualHistoryPresenter(this);
    }

    @Override
    public void showCalendarMap(Map map) {
        // Applies the marks for the range last requested through fetchMap.
        calendarView.setSchemeDate(map);
        monthChangeSuppressed = false;
    }

    @Override
    public void onSaveSuccess() {
        // Labels change only after a confirmed save, so a failed save leaves them showing the
        // stored values.
        lengthText.setText(menstrualLength + getString(StringResourceIds.app_day_unit));
        SPUtils.put(context, "menstrual_period_duration", menstrualLength);
        periodText.setText(cycleLength + getString(StringResourceIds.app_day_unit));
        SPUtils.put(context, "menstrual_interval_duration", cycleLength);
        // recentDay is stored through the application instance instead of the activity context
        // used for the other keys.
        SPUtils.put(MyApp.getInstance(), "menstrual_recent_day", recentDay);
        SPUtils.putList(context, "menstrual_history", menstrualHistory);
        // marks that refreshed scheme data is pending
        monthChangeSuppressed = true;
        // Reads back what was just stored, then reloads the current month's marks.
        loadSettings();
        refreshData();
    }

    @Override
    public void onSaveError() {
        // Throws away unsaved picker and date choices by restoring the fields from storage. The
        // labels were never changed, so they still match.
        hideLoading();
        showMessage(getString(StringResourceIds.string_update_user_fail));
        loadSettings();
        menstrualHistory = SPUtils.getList(context, "menstrual_history", new ArrayList<>());
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first. The arrows only scroll the calendar, and data loading follows
        // in onMonthChange.
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.iv_pre) {
            calendarView.scrollToPre();
        } else if (id == ViewIds.iv_next) {
            calendarView.scrollToNext();
        } else if (id == ViewIds.rl_date) {
            showDateDialog(menstrualHistory);
        } else if (id == ViewIds.rl_length) {
            showLengthPicker();
        } else if (id == ViewIds.rl_period) {
            showPeriodPicker();
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        // A month change ends any wait for refreshed marks, so the label and marks follow the
        // month the calendar shows.
        if (monthChangeSuppressed) {
            monthChangeSuppressed = false;
        }
        LogUtils.d(logTag, "year:" + year + ",month:" + month);
        // Zero-pads the month, so month 3 becomes "03", which gives the yyyy-MM form that
        // updateMonthRange needs after "-01" is added.
        currentMonth = year + "-" + String.format(Locale.ENGLISH, "%02d", month);
        updateMonthRange(currentMonth + "-01");
        showSelectedMonth();
        presenter.fetchMap(monthFirstDay, monthLastDay);
    }
}
