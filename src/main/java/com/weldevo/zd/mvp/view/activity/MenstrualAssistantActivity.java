/*
 * Runs a menstrual-cycle setup flow and then a calendar view of the results. Steps 1 to 3 reuse
 * one wheel to pick the latest period start date, the period length and the cycle interval. Each
 * pick is saved to preferences as soon as the wheel moves, and the current step is saved under
 * "menstrual_setting_step". Step 4 shows a month calendar with three rows that reopen the same
 * settings in picker dialogs. Each change of month or setting sends the month's first and last day
 * to the presenter, whose reply map is drawn as calendar marks.
 */
package com.weldevo.zd.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.mvp.Contract.MenstrualAssistantContract;
import com.weldevo.zd.mvp.presenter.MenstrualAssistantPresenter;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;
import com.weldevo.zd.tool.WindowUtils;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class MenstrualAssistantActivity extends BaseBluetoothDataActivity<MenstrualAssistantContract.IMenstrualAssistantPresenter>
        implements MenstrualAssistantContract.IMenstrualAssistantView, CalendarView.OnMonthChangeListener {

    private final static String TAG = MenstrualAssistantActivity.class.getName();

    /**
     * Picker dialogs for the step-4 rows, each built on first use and reused by later taps.
     */
    private OptionsPickerView<String> mPvDayOptions;
    private OptionsPickerView<String> mPvPeriodOptions;
    private OptionsPickerView<String> mPvIntervalOptions;

    private ConstraintLayout mStepLayout, mStepFourLayout;
    private CalendarView mCalendarView;
    /**
     * Fixed "yyyy-MM-dd" pattern used both to parse the "-01" month key in getMonthDay and to
     * format the month bounds sent to the presenter.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    private TextView mStepNextTv, mStepTitleTv, mSelectMonthTv,
            mRecentDayTv, mPeriodTv, mIntervalTv;

    /**
     * mCurrentMonth holds a "yyyy-MM" key that getMonthDay extends with "-01". mSelectMDays holds
     * the chosen start date as text.
     */
    private String mCurrentMonth, mSelectMDays;
    private List<String> mMDaysList;
    private List<String> mMPeriodList;
    private List<String> mMIntervalList;

    /**
     * mStep is 1 to 3 for the wheel steps and 4 for the calendar. The two durations are kept as
     * ints, while their lists hold strings.
     */
    private int mStep, mSelectPeriodDuration, mSelectIntervalDuration;
    private ConstraintLayout mRecentDayLayout, mPeriodLayout, mIntervalLayout;
    /**
     * First and last day of the shown month as "yyyy-MM-dd", passed to every requestMenstrualData
     * call; both stay null until getMonthDay succeeds.
     */
    private String mThisMonthFirstDay, mThisMonthEndDay;
    private WheelView<String> mWheelView;
    private WheelView.WheelViewStyle mWheelStyle;
    /**
     * Keeps the wheel's adapter and listener setup to one run, while initWheelData swaps the list
     * on each step.
     */
    private boolean isInitWheelView;

    /**
     * Starts this screen with a plain intent that carries no extras and no flags.
     */
    public static void startDeviceMoreActivity(Context context) {
        Intent intent = new Intent(context, MenstrualAssistantActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_menstrual_assistant;
    }

    @Override
    protected void initView() {
        super.initView();
        mStepLayout = findViewById(R.id.ma_step_layout);
        mStepFourLayout = findViewById(R.id.ma_step_four_layout);
        mStepNextTv = findViewById(R.id.ma_step_next);
        mStepTitleTv = findViewById(R.id.ma_step_title);
        mSelectMonthTv = findViewById(R.id.menstruation_select_day_tv);
        mRecentDayLayout = findViewById(R.id.menstruation_recent_set_layout);
        mPeriodLayout = findViewById(R.id.menstruation_period_set_layout);
        mIntervalLayout = findViewById(R.id.menstruation_interval_set_layout);
        mRecentDayTv = findViewById(R.id.menstruation_recent_set_tv);
        mPeriodTv = findViewById(R.id.menstruation_period_set_tv);
        mIntervalTv = findViewById(R.id.menstruation_interval_set_tv);
        mWheelView = findViewById(R.id.ma_days_wheelView);
        mCalendarView = findViewById(R.id.menstruation_calendarView);
        mRecentDayLayout.setOnClickListener(this);
        mPeriodLayout.setOnClickListener(this);
        mIntervalLayout.setOnClickListener(this);
        mStepNextTv.setOnClickListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        findViewById(R.id.turn_left).setOnClickListener(this);
        findViewById(R.id.turn_right).setOnClickListener(this);
        // Loads mStep from preferences and shows either the wheel layout or the calendar layout;
        // requestData branches on the mStep set here.
        initVisibilityView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LogUtil.d(TAG, "initData");
        super.initData(savedInstanceState);
        setToolbarTitle(getString(R.string.string_menstrual_assistant));
        // The saved selections must be loaded before requestData, because both the wheel
        // preselection and the step-4 text rows read them.
        initList();
        requestData();
    }

    private void requestData() {
        // Steps below 4 refresh the wheel. Otherwise the calendar branch sets the month to the
        // current one, fills the three rows and requests that month's data.
        if (mStep < 4) {
            initStepTitle();
            // The adapter and listener are set only once; the listener reads mStep each time it
            // fires, so one listener serves all three steps.
            if (!isInitWheelView) {
                initWheelView();
                isInitWheelView = true;
            }
            initWheelData();
        } else {
            initDate();
            initTitle();
            mRecentDayTv.setText(mSelectMDays);
            mPeriodTv.setText(mSelectPeriodDuration + "");
            mIntervalTv.setText(mSelectIntervalDuration + "");
            // Works out mThisMonthFirstDay and mThisMonthEndDay before the request that uses them.
            getMonthDay(mCurrentMonth + "-01");
            mPresenter.requestMenstrualData(mThisMonthFirstDay, mThisMonthEndDay);
        }
    }

    @Override
    protected MenstrualAssistantContract.IMenstrualAssistantPresenter createPresenter() {
        return new MenstrualAssistantPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ma_step_next:
                // Pre-increments, then saves the step before initVisibilityView, which reads the
                // step back from preferences. On step 3, for example, this stores 4 and switches
                // to the calendar layout. No value is saved here, because the wheel listener
                // already saved it.
                SPUtils.put(mContext, "menstrual_setting_step", ++mStep);
                initVisibilityView();
                requestData();
                LogUtil.d(TAG, mSelectMDays + "," + mSelectPeriodDuration + "," + mSelectIntervalDuration);
                break;
            case R.id.menstruation_recent_set_layout:
                chooseRecentDay();
                break;
            case R.id.menstruation_period_set_layout:
                choosePeriod();
                break;
            case R.id.menstruation_interval_set_layout:
                chooseInterval();
                break;
            case R.id.turn_left:
                mCalendarView.scrollToPre();
                break;
            case R.id.turn_right:
                mCalendarView.scrollToNext();
                break;
        }
    }

    private void initList() {
        mMDaysList = Utils.getMRecentList();
        // With nothing stored, the start date defaults to today's date from DateUtils, the period
        // to 5 days and the interval to 28 days.
        mSelectMDays = (String) SPUtils.get(mContext, "menstrual_recent_day", DateUtils.getCurrentDate(new Date()));
        mMPeriodList = Utils.getMPeriodList();
        mSelectPeriodDuration = (int) SPUtils.get(mContext, "menstrual_period_duration", 5);
        mMIntervalList = Utils.getMIntervalList();
        mSelectIntervalDuration = (int) SPUtils.get(mContext, "menstrual_interval_duration", 28);
    }

    private void initStepTitle() {
        LogUtil.d(TAG, "initStepTitle step: " + mStep);
        // Values outside 1 to 3 leave the title unchanged.
        switch (mStep) {
            case 1:
                mStepTitleTv.setText(getString(R.string.string_menstrual_recent_day_desc));
                break;
            case 2:
                mStepTitleTv.setText(getString(R.string.string_menstrual_period_days_desc));
                break;
            case 3:
                mStepTitleTv.setText(getString(R.string.string_menstrual_interval_days_desc));
                break;
        }
    }

    private void initWheelView() {
        if (mWheelStyle == null) {
            mWheelStyle = new WheelView.WheelViewStyle();
            mWheelStyle.textColor = ContextCompat.getColor(mContext, R.color.color_808080);
            mWheelStyle.textSize = WindowUtils.dipToPx(mContext, 9f);
            mWheelStyle.selectedTextColor = ContextCompat.getColor(mContext, R.color.color_black);
            mWheelStyle.selectedTextSize = WindowUtils.dipToPx(mContext, 10f);
            mWheelStyle.holoBorderColor = ContextCompat.getColor(mContext, R.color.color_F1F1F1);
        }
        mWheelView.setWheelAdapter(new ArrayWheelAdapter(this));
        mWheelView.setStyle(mWheelStyle);
        mWheelView.setSkin(WheelView.Skin.Holo);
        // Saves each wheel movement right away under the key for the current step. The durations
        // are parsed from the list's strings, so the lists must hold plain integers.
        mWheelView.setOnWheelItemSelectedListener((position, o) -> {
            switch (mStep) {
                case 1:
                    mSelectMDays = mMDaysList.get(position);
                    SPUtils.put(mContext, "menstrual_recent_day", mSelectMDays);
                    break;
                case 2:
                    mSelectPeriodDuration = Integer.parseInt(mMPeriodList.get(position));
                    SPUtils.put(mContext, "menstrual_period_duration", mSelectPeriodDuration);
                    break;
                case 3:
                    mSelectIntervalDuration = Integer.parseInt(mMIntervalList.get(position));
                    SPUtils.put(mContext, "menstrual_interval_duration", mSelectIntervalDuration);
                    break;
            }
        });
    }

    private void initWheelData() {
        switch (mStep) {
            case 1:
                mWheelView.setWheelData(mMDaysList);
                // Preselects the stored value by its position in the list now shown on the wheel.
                mWheelView.setSelection(mMDaysList.indexOf(mSelectMDays));
                break;
            case 2:
                mWheelView.setWheelData(mMPeriodList);
                // The duration is an int while the list holds strings, so it is turned into a
                // string before the lookup.
                mWheelView.setSelection(mMPeriodList.indexOf("" + mSelectPeriodDuration));
                break;
            case 3:
                mWheelView.setWheelData(mMIntervalList);
                mWheelView.setSelection(mMIntervalList.indexOf("" + mSelectIntervalDuration));
                break;
        }
    }

    private void initVisibilityView() {
        // Defaults to step 1 when no step is stored, so a first visit starts the wizard. Values
        // other than 1 to 4 leave both layouts as they are.
        int step = (int) SPUtils.get(mContext, "menstrual_setting_step", 1);
        LogUtil.d(TAG, "initVisibilityView:" + step);
        mStep = step;
        switch (step) {
            case 1:
            case 2:
            case 3:
                mStepLayout.setVisibility(View.VISIBLE);
                mStepFourLayout.setVisibility(View.GONE);
                break;
            case 4:
                mStepLayout.setVisibility(View.GONE);
                mStepFourLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initDate() {
        // getMonthDay appends "-01" and parses with the "yyyy-MM-dd" pattern, so this value must
        // be in "yyyy-MM" form for the month bounds to be found.
        mCurrentMonth = DateUtils.getCurrentMonth(new Date());
    }

    private void initTitle() {
        // Shows the month key with slashes, so "yyyy-MM" becomes "yyyy/MM".
        mSelectMonthTv.setText(mCurrentMonth.replace("-", "/"));
    }

    /**
     * Parses the first day of the month and formats that month's first and last day through
     * DateUtils. On a ParseException the bounds keep their previous values, which are null on the
     * first call, and the error is only logged.
     */
    private void getMonthDay(String date) {
        try {
            Date date1 = simpleDateFormat.parse(date);
            Objects.requireNonNull(date1);
            mThisMonthFirstDay = simpleDateFormat.format(DateUtils.getThisMonthFirstDay(date1));
            mThisMonthEndDay = simpleDateFormat.format(DateUtils.getThisMonthLastDay(date1));
        } catch (ParseException e) {
            LogUtil.e(TAG, "getMonthDay error");
        }
        LogUtil.i(TAG, "mThisMonthFirstDay = " + mThisMonthFirstDay + " ; mThisMonthEndDay = " + mThisMonthEndDay);
    }

    /**
     * 日历月份变 查询相应月份健康数据
     */
    @Override
    public void onMonthChange(int year, int month) {
        LogUtil.d(TAG, "year:" + year + ",month:" + month);
        // Pads the month to two digits so the key matches "yyyy-MM"; month 7 gives "<year>-07",
        // and then "<year>-07-01" for parsing.
        mCurrentMonth = year + "-" + String.format(Locale.ENGLISH, "%02d", month);
        getMonthDay(mCurrentMonth + "-01");
        initTitle();
        // The bounds are recomputed before this request, so it covers the newly shown month.
        mPresenter.requestMenstrualData(mThisMonthFirstDay, mThisMonthEndDay);
    }

    @Override
    public void onResponseMenstrualData(Map<String, Calendar> calendars) {
        // The presenter's map is set as the calendar's scheme data, which marks the matching days.
        mCalendarView.setSchemeDate(calendars);
    }

    private void chooseRecentDay() {
        LogUtil.d(TAG, "chooseRecentDay");
        // The list captured here comes from a separate Utils.getMRecentList call, while the
        // preselection below uses mMDaysList. The two calls must return lists in the same order.
        if (mPvDayOptions == null) {
            final List<String> mRecentList = Utils.getMRecentList();
            mPvDayOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                //返回的分别是三个级别的选中位置
                String select = mRecentList.get(options1);
                mSelectMDays = select;
                SPUtils.put(mContext, "menstrual_recent_day", select);
                mRecentDayTv.setText(select);
                // Saves and shows the new date first, then requests the same month again so the
                // calendar is redrawn with the change.
                mPresenter.requestMenstrualData(mThisMonthFirstDay, mThisMonthEndDay);
            })
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.sure))
                    .setTitleText(getString(R.string.string_menstrual_recent_day_title))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(R.color.color_EBEBEB))
                    .setSelectOptions(8)
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setTitleColor(getResources().getColor(R.color.color_888888))
                    .setCancelColor(getResources().getColor(R.color.color_ED3131))
                    .setSubmitColor(getResources().getColor(R.color.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(R.color.color_2A2A2A))
                    .isRestoreItem(true)
                    .isCenterLabel(false)
                    .setOutSideColor(0x00000000)
                    .build();
            mPvDayOptions.setPicker(mRecentList);//添加数据
        }
        // Runs on every show to replace the builder's fixed option 8 with the position of the
        // current value.
        mPvDayOptions.setSelectOptions(mMDaysList.indexOf(mSelectMDays));
        mPvDayOptions.show();
    }

    private void choosePeriod() {
        LogUtil.d(TAG, "choosePeriod");
        if (mPvPeriodOptions == null) {
            mPvPeriodOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                //返回的分别是三个级别的选中位置
                int day = Integer.parseInt(mMPeriodList.get(options1));
                mSelectPeriodDuration = day;
                SPUtils.put(mContext, "menstrual_period_duration", day);
                mPeriodTv.setText(day + "");
                mPresenter.requestMenstrualData(mThisMonthFirstDay, mThisMonthEndDay);
            })
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.sure))
                    .setTitleText(getString(R.string.string_menstrual_period_days_title))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(R.color.color_EBEBEB))
                    .setSelectOptions(8)
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setTitleColor(getResources().getColor(R.color.color_888888))
                    .setCancelColor(getResources().getColor(R.color.color_ED3131))
                    .setSubmitColor(getResources().getColor(R.color.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(R.color.color_2A2A2A))
                    .isRestoreItem(true)
                    .isCenterLabel(false)
                    .setOutSideColor(0x00000000)
                    .build();
            mPvPeriodOptions.setPicker(mMPeriodList);//添加数据
        }
        // Finds the current value in the string list, as initWheelData does for step 2.
        mPvPeriodOptions.setSelectOptions(mMPeriodList.indexOf("" + mSelectPeriodDuration));
        mPvPeriodOptions.show();
    }

    private void chooseInterval() {
        LogUtil.d(TAG, "chooseInterval");
        if (mPvIntervalOptions == null) {
            mPvIntervalOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                //返回的分别是三个级别的选中位置
                int day = Integer.parseInt(mMIntervalList.get(options1));
                mSelectIntervalDuration = day;
                SPUtils.put(mContext, "menstrual_interval_duration", day);
                mIntervalTv.setText(day + "");
                mPresenter.requestMenstrualData(mThisMonthFirstDay, mThisMonthEndDay);
            })
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.sure))
                    .setTitleText(getString(R.string.string_menstrual_interval_days_title))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(R.color.color_EBEBEB))
                    .setSelectOptions(8)
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setTitleColor(getResources().getColor(R.color.color_888888))
                    .setCancelColor(getResources().getColor(R.color.color_ED3131))
                    .setSubmitColor(getResources().getColor(R.color.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(R.color.color_2A2A2A))
                    .isRestoreItem(true)
                    .isCenterLabel(false)
                    .setOutSideColor(0x00000000)
                    .build();
            mPvIntervalOptions.setPicker(mMIntervalList);//添加数据
        }
        // Finds the current interval in the string list each time before the dialog opens.
        mPvIntervalOptions.setSelectOptions(mMIntervalList.indexOf("" + mSelectIntervalDuration));
        mPvIntervalOptions.show();
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return true;
    }

}
