/*
 * Shows blood-oxygen readings in a pager for one of four range types taken from the fragment
 * arguments: 0 loads days, 1 weeks, 2 months and 3 years. initData resolves the anchor date and
 * range, fills dataList with one Spo2Day per page and binds the matching adapter. Selecting a page
 * updates the date label and asks the presenter for that page's range. The presenter answers
 * through the show methods, which store results on the page at position and fill the value, range
 * and time labels. The previous and next buttons and a date picker move the pager, and position
 * follows the selected page throughout.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.adapter.Spo2DayAdapter;
import com.cylalia.lib_core.adapter.Spo2MonthAdapter;
import com.cylalia.lib_core.adapter.Spo2WeekAdapter;
import com.cylalia.lib_core.adapter.Spo2YearAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.health.BloodOxygen;
import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.bean.health.HealthGlucoseDetailData;
import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.bean.spo2.Spo2Day;
import com.cylalia.lib_core.mvp.presenter.OxygenFragmentPresenter;
import com.cylalia.lib_core.mvp.view.activity.Spo2DetailActivity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mvp.contract.OxygenPresenter;
import mvp.contract.OxygenView;

/**
 * 血氧(一天、一周、一月、一年)
 */
public class PressureDayFragment extends BaseBluetoothDataFragment<OxygenPresenter> implements OxygenView {
    private final String logTag = PressureDayFragment.class.getSimpleName();
    private ViewPager viewPager;
    private ImageView previousButton;
    private ImageView nextButton;
    private TextView dateView, recentTimeView, sbpValueView, avgSbpValueView,
            aboutBpDesView, aboutBpDesView1, aboutBpDesView2, aboutBpDesView3;
    private DatePickerDialog datePicker;
    /**
     * Holds one Spo2Day per pager page in date order, oldest first. The page handlers, the button
     * bounds and the date-picker search all index into it, so it must match the adapter's list.
     */
    private List dataList;
    private Spo2DayAdapter dayAdapter;
    private Spo2WeekAdapter weekAdapter;
    private Spo2MonthAdapter monthAdapter;
    private Spo2YearAdapter yearAdapter;
    /**
     * date is the anchor day in yyyy-MM-dd form. startDate and endDate bound the week, month or
     * year range and are only set when rangeType is 1, 2 or 3.
     */
    private String date, startDate, endDate;
    /**
     * rangeType picks the day, week, month or year branch everywhere in this class. position is
     * the index of the page treated as current, and the show callbacks write into that page.
     */
    private int rangeType, position;
    /**
     * Parses and formats the yyyy-MM-dd strings used for every date field. The fixed English
     * locale keeps the digits and pattern the same on any device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);


    @Override
    protected void initViews(Bundle savedInstanceState) {
        previousButton = (ImageView) rootView.findViewById(ViewIds.iv_pre);
        dateView = (TextView) rootView.findViewById(ViewIds.tv_date);
        nextButton = (ImageView) rootView.findViewById(ViewIds.iv_next);
        viewPager = (ViewPager) rootView.findViewById(ViewIds.vp_day);
        recentTimeView = (TextView) rootView.findViewById(ViewIds.tv_recent_time);
        sbpValueView = (TextView) rootView.findViewById(ViewIds.tv_sbp_value);
        avgSbpValueView = (TextView) rootView.findViewById(ViewIds.tv_avg_sbp_value);
        aboutBpDesView = (TextView) rootView.findViewById(ViewIds.tv_about_bp_des);
        aboutBpDesView1 = (TextView) rootView.findViewById(ViewIds.tv_about_bp_des1);
        aboutBpDesView2 = (TextView) rootView.findViewById(ViewIds.tv_about_bp_des2);
        aboutBpDesView3 = (TextView) rootView.findViewById(ViewIds.tv_about_bp_des3);
        dateView.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Page changes drive data loading: each newly selected page recomputes its range, relabels
        // dateView and requests data from the presenter.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d(logTag, "onPageSelected" + position + "size  = " + dataList.size());
                // Keeps position in step with swipes so the previous and next buttons and the show
                // callbacks act on the visible page.
                PressureDayFragment.this.position = position;
                if (dataList != null && PressureDayFragment.this.position <= dataList.size() - 1) {
                    if (rangeType == 0) {
                        Spo2Day spo2Day = (Spo2Day) dataList.get(position);
                        date = spo2Day.getDate();
                        dateView.setText(DateUtils.formatDateString(date, getString(StringResourceIds.app_date_format)));
                        // A day page loads only that date and also tells the host activity, which
                        // must be a Spo2DetailActivity, about the chosen day.
                        presenter.loadDayOxygen(date, 1000);
                        ((Spo2DetailActivity) getActivity()).selectTypeAndDate(0, date);
                    } else if (rangeType == 1) {
                        Spo2Day spo2Day = (Spo2Day) dataList.get(position);
                        date = spo2Day.getDate();
                        startDate = spo2Day.getDate();
                        // A week page starts on its stored date and ends six days later, so the
                        // range covers seven days inclusive. The label shows both ends, for
                        // example start-end in app_date_format3.
                        endDate = DateUtils.addDays(6, startDate);
                        long beginMillis = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
                        long endMillis = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
                        dateView.setText(DateUtils.formatMillis(beginMillis + "", getString(StringResourceIds.app_date_format3)) + "-"
                                + DateUtils.formatMillis(endMillis + "", getString(StringResourceIds.app_date_format3)));
                        presenter.loadWeekOxygen(startDate, endDate, 1000);
                    } else if (rangeType == 2) {
                        Spo2Day spo2Day = (Spo2Day) dataList.get(position);
                        date = spo2Day.getDate();
                        startDate = spo2Day.getDate();
                        int dayOfMonth = DateUtils.getDayOfMonth(startDate);
                        // The month end is startDate moved forward by
                        // DateUtils.getDayOfMonth(startDate) minus one days. The label shows only
                        // the start in app_date_format2.
                        endDate = DateUtils.addDays(dayOfMonth - 1, startDate);
                        long beginMillis = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
                        dateView.setText(DateUtils.formatMillis(beginMillis + "", getString(StringResourceIds.app_date_format2)));
                        presenter.loadMonthOxygen(startDate, endDate, 1000);
                    } else if (rangeType == 3) {
                        Spo2Day spo2Day = (Spo2Day) dataList.get(position);
                        date = spo2Day.getDate();
                        startDate = spo2Day.getDate();
                        // A year page runs from its stored date to DateUtils.getYearEndDate of it,
                        // and the label shows just the year.
                        endDate = DateUtils.getYearEndDate(startDate);
                        long beginMillis = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
                        dateView.setText(DateUtils.formatYear(beginMillis + ""));
                        presenter.loadYearOxygen(startDate, endDate, 1000);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        // The order matters here. initDateRange must set date, rangeType and startDate before
        // initPager builds its page dates from them.
        initDateRange();
        presenter.initData();
        initPager();
        // Each description string gets a coloured threshold inserted. Masking the colour with
        // 0xFFFFFF drops the alpha byte, so 0xFF12AB34 becomes the HTML colour #12AB34.
        String spo2Des = String.format(context.getString(StringResourceIds.app_about_spo2_des), AppUtils.colorText("≥95%",
                String.format("#%06X", 0xFFFFFF & getResources().getColor(ColorRes.cl_spo2_text)), true));
        aboutBpDesView.setText(AppUtils.toHtmlText(spo2Des));
        String spo2Des1 = String.format(context.getString(StringResourceIds.app_about_spo2_des1), AppUtils.colorText("≥95%",
                String.format("#%06X", 0xFFFFFF & getResources().getColor(ColorRes.cl_spo2_text)), true));
        aboutBpDesView1.setText(AppUtils.toHtmlText(spo2Des1));
        String spo2Des2 = String.format(context.getString(StringResourceIds.app_about_spo2_des2), AppUtils.colorText("≥90%",
                String.format("#%06X", 0xFFFFFF & getResources().getColor(ColorRes.cl_spo2_text)), true));
        aboutBpDesView2.setText(AppUtils.toHtmlText(spo2Des2));
        // The less-than sign is written as an HTML entity because the text is passed through
        // toHtmlText, where a raw less-than would start a tag.
        String spo2Des3 = String.format(context.getString(StringResourceIds.app_about_spo2_des3), AppUtils.colorText("&lt;90%",
                String.format("#%06X", 0xFFFFFF & getResources().getColor(ColorRes.cl_spo2_text)), true));
        aboutBpDesView3.setText(AppUtils.toHtmlText(spo2Des3));
    }

    /**
     * Reads date and type from the arguments, or falls back to today and type 0. For types 1 to 3
     * it turns the date into the start and end of its week, month or year.
     */
    private void initDateRange() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            date = bundle.getString("date");
            rangeType = bundle.getInt("type", 0);
        } else {
            date = DateUtils.formatDate(new Date());
            rangeType = 0;
        }
        if (rangeType == 1) {
            Calendar cal = Calendar.getInstance();
            try {
                // If parsing fails, the stack trace is printed and startDate and endDate keep
                // their earlier values. initPager then builds page dates from them.
                cal.setTime(dateFormat.parse(date));
                startDate = dateFormat.format(DateUtils.getWeekStart(cal.getTime()));
                endDate = dateFormat.format(DateUtils.getWeekEnd(cal.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (rangeType == 2) {
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(dateFormat.parse(date));
                startDate = dateFormat.format(DateUtils.getMonthStart(cal.getTime()));
                endDate = dateFormat.format(DateUtils.getMonthEnd(cal.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (rangeType == 3) {
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(dateFormat.parse(date));
                startDate = dateFormat.format(DateUtils.getYearStart(cal.getTime()));
                endDate = dateFormat.format(DateUtils.getYearEnd(cal.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Builds the page list for the current rangeType, binds the matching adapter and opens the
     * pager on the last page or on the one holding date. Week, month and year adapters forward
     * item clicks to the host activity.
     */
    private void initPager() {
        dataList = new ArrayList<>();
        LogUtils.i(logTag, "init pager " + rangeType);
        if (rangeType == 0) {
            // Day mode has 1000 pages. Page 999 is today, and page k is 999 minus k days earlier.
            // The loop counter is seeded from position only once, so reassigning position inside
            // the loop does not change how many pages are built.
            position = 999;
            for (int i = position; i >= 0; i--) {
                Spo2Day spo2Day = new Spo2Day();
                String date = DateUtils.getDayOffsetDate(-i, "yyyy-MM-dd");
                spo2Day.setDate(date);
                // A page whose date equals the anchor date becomes the starting page. For a date
                // three days ago, i is 3 and position becomes 996. If nothing matches, position
                // stays 999, which is today.
                if (PressureDayFragment.this.date != null && PressureDayFragment.this.date.equals(date))
                    position = 999 - i;
                dataList.add(spo2Day);
            }
            dayAdapter = new Spo2DayAdapter(context, dataList);
            viewPager.setAdapter(dayAdapter);
            viewPager.setCurrentItem(position);
        } else if (rangeType == 1) {
            // Week mode also has 1000 pages. Page k starts (999 minus k) times 7 days before
            // startDate, so the last page is the week that holds the anchor date.
            position = 999;
            for (int i = position; i >= 0; i--) {
                Spo2Day spo2Day = new Spo2Day();
                String firstDateOfWeek = DateUtils.addDays(-i * 7, startDate);
                spo2Day.setDate(firstDateOfWeek);
                dataList.add(spo2Day);
            }
            weekAdapter = new Spo2WeekAdapter(context, dataList);
            weekAdapter.setOnItemClickListener(new Spo2WeekAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String date) {
                    ((Spo2DetailActivity) getActivity()).selectTypeAndDate(2, date);
                }
            });
            viewPager.setAdapter(weekAdapter);
            viewPager.setCurrentItem(position);
        } else if (rangeType == 2) {
            // Month mode has 36 pages, from 35 months back through the anchor month, which is page
            // 35.
            position = 35;
            for (int i = position; i >= 0; i--) {
                Spo2Day spo2Day = new Spo2Day();
                String firstDateOfWeek = DateUtils.addMonths(-i, startDate);
                spo2Day.setDate(firstDateOfWeek);
                dataList.add(spo2Day);
            }
            monthAdapter = new Spo2MonthAdapter(context, dataList);
            monthAdapter.setOnItemClickListener(new Spo2MonthAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String date) {
                    ((Spo2DetailActivity) getActivity()).selectTypeAndDate(2, date);
                }
            });
            viewPager.setAdapter(monthAdapter);
            viewPager.setCurrentItem(position);
        } else if (rangeType == 3) {
            // Year mode has 11 pages, from ten years back through the anchor year, which is page
            // 10.
            position = 10;
            for (int i = position; i >= 0; i--) {
                Spo2Day steps = new Spo2Day();
                String firstDateOfWeek = DateUtils.addYears(-i, startDate);
                steps.setDate(firstDateOfWeek);
                dataList.add(steps);
            }
            yearAdapter = new Spo2YearAdapter(context, dataList);
            yearAdapter.setOnItemClickListener(new Spo2YearAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String date) {
                    ((Spo2DetailActivity) getActivity()).selectTypeAndDate(3, date);
                }
            });
            viewPager.setAdapter(yearAdapter);
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Tapping the date opens the picker on the current anchor date.
        if (id == ViewIds.tv_date) {
            LogUtils.i(logTag, "curDate = " + date);
            showDatePicker(date);
        } else if (id == ViewIds.iv_pre) {
            // The bounds keep position within 0 and dataList.size() minus 1. The prefix operators
            // update position before the pager moves, so it already matches when onPageSelected
            // runs.
            if (position > 0)
                viewPager.setCurrentItem(--position);
        } else if (id == ViewIds.iv_next) {
            if (position < dataList.size() - 1)
                viewPager.setCurrentItem(++position);
        }
    }

    /**
     * Builds the picker once and reuses it, so its listener always reads the current fields. The
     * chosen date moves the pager to the page whose range contains it.
     */
    private void showDatePicker(String date) {
        if (datePicker == null) {
            datePicker = new DatePickerDialog(getActivity(), date).build();
            datePicker.setChooseListener(new DatePickerDialog.OnChooseListener() {
                @Override
                public void onChoose(String date) {
                    PressureDayFragment.this.date = date;
                    // curIndex starts at the visible page, so a chosen date outside every page's
                    // range leaves the pager where it is.
                    if (dataList != null && dataList.size() > 0) {
                        int curIndex = viewPager.getCurrentItem();
                        if (rangeType != 0) {
                            if (rangeType == 1) {
                                // Week pages cover their start day through six days later, both
                                // ends inclusive. The first page whose millisecond range contains
                                // the chosen day wins.
                                long curT = DateUtils.parseToMillis(PressureDayFragment.this.date, "yyyy-MM-dd");
                                for (int i = 0; i < dataList.size(); i++) {
                                    String beginDate = ((Spo2Day) dataList.get(i)).getDate();
                                    String endDate = DateUtils.addDays(6, beginDate);

                                    long beginT = DateUtils.parseToMillis(beginDate, "yyyy-MM-dd");
                                    long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
                                    LogUtils.i(logTag, "beginT = " + beginT + "endT = " + endT + "curT = " + curT);
                                    if (curT >= beginT && curT <= endT) {
                                        curIndex = i;
                                        break;
                                    }
                                }
                            } else if (rangeType == 2) {
                                long curT = DateUtils.parseToMillis(PressureDayFragment.this.date, "yyyy-MM-dd");
                                for (int i = 0; i < dataList.size(); i++) {
                                    String beginDate = ((Spo2Day) dataList.get(i)).getDate();
                                    // Month pages use the same end-date rule as onPageSelected, so
                                    // the search and the label agree on each page's range.
                                    String endDate = DateUtils.addDays(DateUtils.getDayOfMonth(beginDate) - 1, beginDate);
                                    long beginT = DateUtils.parseToMillis(beginDate, "yyyy-MM-dd");
                                    long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
                                    if (curT >= beginT && curT <= endT) {
                                        curIndex = i;
                                        break;
                                    }
                                }
                            } else if (rangeType == 3) {
                                for (int i = 0; i < dataList.size(); i++) {
                                    String beginDate = ((Spo2Day) dataList.get(i)).getDate();
                                    // A page covers its first day through the last day of that
                                    // year, both ends inclusive.
                                    String endDate = DateUtils.getYearEndDate(beginDate);
                                    long beginT = DateUtils.parseToMillis(beginDate, "yyyy-MM-dd");
                                    long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
                                    long curT = DateUtils.parseToMillis(PressureDayFragment.this.date, "yyyy-MM-dd");
                                    if (curT >= beginT && curT <= endT) {
                                        curIndex = i;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Day pages are matched by exact yyyy-MM-dd string equality with the
                            // chosen date.
                            for (int i = 0; i < dataList.size(); i++) {
                                if (((Spo2Day) dataList.get(i)).getDate().equals(PressureDayFragment.this.date)) {
                                    curIndex = i;
                                    break;
                                }
                            }
                        }
                        viewPager.setCurrentItem(curIndex);
                    }
                }
            });
        }
        // init runs on every show, so the picker opens on the current date even though the dialog
        // itself is reused.
        datePicker.init(date, "type_oxygen");
        datePicker.show();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_spo2_day;
    }

    @Override
    protected void onFragmentHidden() {

    }

    @Override
    protected OxygenPresenter createPresenter() {
        return new OxygenFragmentPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showStepData(HealthStepDetailData healthStepDetailData) {
        LogUtils.d(logTag, "onResponseDayStepData" + healthStepDetailData.toString());
    }

    @Override
    public void showStepDetail(HealthStepDetailData healthSportDetailData) {
        LogUtils.d(logTag, "onResponseDayStepData" + healthSportDetailData.toString());
    }

    @Override
    public void showSleepData(HealthSleepDetailData healthSleepData) {

    }

    @Override
    public void showSleepDetail(HealthSleepDetailData healthSleepDetailData) {

    }

    @Override
    public void showHeartData(HealthHeartDetailData healthHeartDetailData) {

    }

    @Override
    public void showHeartDetail(HealthHeartDetailData healthHeartDetailData) {

    }

    @Override
    public void showGlucoseData(HealthGlucoseDetailData healthGlucoseDetailData) {

    }

    @Override
    public void showGlucoseDetail(HealthGlucoseDetailData healthGlucoseDetailData) {

    }

    @Override
    public void showBloodData(HealthBloodDetailData healthBloodData) {
        LogUtils.d(logTag, "onResponseWeekOrMonthBloodData" + healthBloodData.toString());
    }

    @Override
    public void showBloodDayData(HealthBloodDetailData healthBloodDetailData) {
        LogUtils.d(logTag, "onResponseDayBloodData" + healthBloodDetailData.toString());
    }

    /**
     * Only day mode uses this result. The last entry of the detail list is taken as the most
     * recent reading. An empty or null list resets the labels to "--" and hides the time.
     */
    @Override
    public void showOxygenData(OxygenData oxygenData) {
        super.showOxygenData(oxygenData);
        LogUtils.i(logTag, "onResponseOxygen ");
        if (rangeType == 0) {
            List<OxygenDetailData> oxygenDatas = oxygenData.getOxygenDetailDataList();
            if (oxygenDatas != null && oxygenDatas.size() > 0) {
                OxygenDetailData latestOxygen = oxygenDatas.get(oxygenDatas.size() - 1);
                sbpValueView.setText(latestOxygen.getOxygen() + "%");
                recentTimeView.setVisibility(View.VISIBLE);
                // getDateTimes is expected to hold a date and a time separated by a space, and
                // only the part after that space is shown.
                recentTimeView.setText(latestOxygen.getDateTimes().split(" ")[1]);
            } else {
                recentTimeView.setVisibility(View.GONE);
                recentTimeView.setText("");
                sbpValueView.setText("--");
            }
        }
    }

    /**
     * Every positive value in the list overwrites the labels, so the last positive entry shown is
     * the one that remains. Zero or negative values are skipped, and an empty or null list resets
     * the labels.
     */
    @Override
    public void showHealthSummary(List datas) {
        super.showHealthSummary(datas);
        LogUtils.i(logTag, "onResponseOxygen ");
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                BloodOxygen oxygenData = (BloodOxygen) datas.get(i);
                int oxygen = oxygenData.getValue();
                LogUtils.i(logTag, "value = " + oxygen
                        + "time = " + oxygenData.getDateTime());
                if (oxygen > 0) {
                    sbpValueView.setText(oxygen + "%");
                    recentTimeView.setVisibility(View.VISIBLE);
                    recentTimeView.setText(oxygenData.getDateTime().split(" ")[1]);
                }
            }
        } else {
            recentTimeView.setVisibility(View.GONE);
            recentTimeView.setText("");
            sbpValueView.setText("--");
        }
    }

    /**
     * Resets the min-to-max range label when there is no average to show.
     */
    private void clearAvgSbp() {
        avgSbpValueView.setText("--");
    }

    /**
     * Stores the day summary on the page at position, flags that page and refreshes the day
     * adapter so the page can redraw with it.
     */
    @Override
    public void showDayOxygenData(HealthOxygenDetailData healthSportDetailData) {
        LogUtils.d(logTag, "onResponseDayOxygenData" + healthSportDetailData.toString());
        if (dataList != null && position <= dataList.size() - 1) {
            Spo2Day spo2Day = (Spo2Day) dataList.get(position);
            spo2Day.setSpo2Data(healthSportDetailData);
            spo2Day.setFlag(true);
            dayAdapter.notifyDataSetChanged();
        }

        int avgOxy = healthSportDetailData.getOxygen();
        int maxOxy = healthSportDetailData.getMaxOxygen();
        int minOxy = healthSportDetailData.getMinOxygen();
        // An average of zero or less is treated as no data. Otherwise the range label shows min
        // and max, for example 94%-99%, and the main label shows the average with its time of day.
        if (avgOxy > 0) {
            avgSbpValueView.setText(minOxy + "%-" + maxOxy + "%");
            int avg = healthSportDetailData.getOxygen();
            sbpValueView.setText(avg + "%");
            recentTimeView.setVisibility(View.VISIBLE);
            recentTimeView.setText(healthSportDetailData.getDateTimes().split(" ")[1]);
        } else {
            clearAvgSbp();
            recentTimeView.setVisibility(View.GONE);
            recentTimeView.setText("");
            sbpValueView.setText("--");
        }
    }

    /**
     * Does the same as the day handler for week, month and year pages. It refreshes whichever
     * adapter matches rangeType, and any type other than 1 or 2 goes to the year adapter.
     */
    @Override
    public void showRangeOxygenData(HealthOxygenDetailData oxygenData) {
        LogUtils.d(logTag, "onResponseWeekOrMonthOxygenData" + oxygenData.toString());
        if (dataList != null && position <= dataList.size() - 1) {
            Spo2Day day = (Spo2Day) dataList.get(position);
            day.setSpo2Data(oxygenData);
            day.setFlag(true);
            if (rangeType == 1) {
                weekAdapter.notifyDataSetChanged();
            } else if (rangeType == 2) {
                monthAdapter.notifyDataSetChanged();
            } else {
                yearAdapter.notifyDataSetChanged();
            }
        }

        int avgOxy = oxygenData.getOxygen();
        int maxOxy = oxygenData.getMaxOxygen();
        int minOxy = oxygenData.getMinOxygen();
        if (avgOxy > 0) {
            avgSbpValueView.setText(minOxy + "%-" + maxOxy + "%");
            int avg = oxygenData.getOxygen();
            sbpValueView.setText(avg + "%");
            // Range results have no single reading time, so the time label stays hidden even when
            // data is present.
            recentTimeView.setVisibility(View.GONE);
            recentTimeView.setText("");
        } else {
            clearAvgSbp();
            recentTimeView.setVisibility(View.GONE);
            recentTimeView.setText("");
            sbpValueView.setText("--");
        }
    }

    @Override
    public void showHealthReady() {
        super.showHealthReady();
        LogUtils.i(logTag, "onResponseOxygenEmptyData");
    }

}
