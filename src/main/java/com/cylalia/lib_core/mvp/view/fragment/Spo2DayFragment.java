/*
 * Shows blood oxygen (SpO2) readings for one day, week, month or year in a swipeable pager, chosen
 * by an int type from 0 to 3. newInstance packs a date and type into the arguments. initData reads
 * them, works out the period's start and end, lets the presenter initialise, and then fills the
 * pager with one Spo2Day entry per period. Selecting a page sets curDate, startDate and endDate
 * from that entry and asks the presenter to load the period. The presenter answers through
 * showDayOxygenData or showRangeOxygenData, which store the result on the entry at currentPosition
 * and refresh the summary views. The date picker, the previous and next buttons, and
 * setTypeAndDate only move the pager, so the loading itself happens in onPageSelected.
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
import java.util.Objects;

import mvp.contract.OxygenPresenter;
import mvp.contract.OxygenView;

/**
 * Serves as the OxygenView for the OxygenFragmentPresenter built in createPresenter. Several view
 * callbacks for other health data are empty or only log, because this screen only shows oxygen
 * values.
 */
public class Spo2DayFragment extends BaseBluetoothDataFragment<OxygenPresenter> implements OxygenView {
    private final String tag = Spo2DayFragment.class.getSimpleName();
    private TextView dateTextView;
    private ImageView preButton;
    private ImageView nextButton;
    private ViewPager viewPager;

    /**
     * A "yyyy-MM-dd" string. It starts as the requested date and, after paging, holds the first
     * day of the selected period (or the day itself in day mode).
     */
    private String curDate;
    /**
     * startDate and endDate bound the selected period in "yyyy-MM-dd". In day mode initArguments
     * leaves them unset.
     */
    private String startDate;
    private String endDate;
    private TextView recentTimeView;
    private TextView oxygenValueView;
    private TextView avgValueView;
    private TextView aboutDes;
    private TextView aboutDes1;
    private TextView aboutDes2;
    private TextView aboutDes3;

    private DatePickerDialog datePickerDialog;
    private Spo2DayAdapter dayAdapter;
    private Spo2WeekAdapter weekAdapter;
    private Spo2MonthAdapter monthAdapter;
    private Spo2YearAdapter yearAdapter;

    /**
     * Holds only Spo2Day entries. Index 0 is the oldest period and the last index is the newest,
     * so swiping right goes back in time.
     */
    private List dataList;

    /**
     * The index of the entry that incoming presenter results are written to. onPageSelected, the
     * date picker and the buttons keep it in step with the pager.
     */
    private int currentPosition;

    /**
     * 0 is day, 1 week, 2 month and 3 year, matching the adapter and the DateUtils helpers used
     * for each value.
     */
    private int type;

    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale, so the strings compare and
     * parse the same way as those built by DateUtils.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);


    /**
     * Reads the date and type passed to newInstance. With no arguments it falls back to today in
     * day mode. For types 1 to 3 it also derives startDate and endDate from curDate; a
     * ParseException is only printed, which leaves both fields null for initPager.
     */
    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            curDate = bundle.getString("date");
            type = bundle.getInt("type", 0);
        } else {
            curDate = DateUtils.formatDate(new Date());
            type = 0;
        }

        if (type == 1) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(Objects.requireNonNull(dateFormat.parse(curDate)));
                startDate = dateFormat.format(DateUtils.getWeekStart(calendar.getTime()));
                endDate = dateFormat.format(DateUtils.getWeekEnd(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (type == 2) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(Objects.requireNonNull(dateFormat.parse(curDate)));
                startDate = dateFormat.format(DateUtils.getMonthStart(calendar.getTime()));
                endDate = dateFormat.format(DateUtils.getMonthEnd(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (type == 3) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(Objects.requireNonNull(dateFormat.parse(curDate)));
                startDate = dateFormat.format(DateUtils.getYearStart(calendar.getTime()));
                endDate = dateFormat.format(DateUtils.getYearEnd(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the whole page list up front and selects the newest page. Day mode has 1000 pages,
     * week mode 1000, month mode 36 and year mode 11, each ending at the period that contains
     * curDate.
     */
    private void initPager() {
        dataList = new ArrayList<>();

        LogUtils.log(tag, "init pager " + type);
        if (type == 0) {
            // Defaults to the last page (today) when curDate matches none of the generated days.
            currentPosition = 999;
            for (int i = 999; i >= 0; i--) {
                Spo2Day spo2Day = new Spo2Day();
                String date = DateUtils.getDateFromToday(-i, "yyyy-MM-dd");
                spo2Day.setDate(date);
                if (curDate != null && curDate.equals(date)) {
                    // i counts days back from today, so the index is 999 - i. For example, a
                    // curDate three days ago has i = 3 and lands on page 996.
                    currentPosition = 999 - i;
                }
                dataList.add(spo2Day);
            }
            dayAdapter = new Spo2DayAdapter(context, dataList);
            viewPager.setAdapter(dayAdapter);
            viewPager.setCurrentItem(currentPosition);

        } else if (type == 1) {
            currentPosition = 999;
            for (int i = 999; i >= 0; i--) {
                Spo2Day spo2Day = new Spo2Day();
                // Each step goes back 7 days from the start of curDate's week. With i = 999 at
                // index 0 this puts startDate itself on the last page.
                String date = DateUtils.addDays(-i * 7, startDate);
                spo2Day.setDate(date);
                dataList.add(spo2Day);
            }
            weekAdapter = new Spo2WeekAdapter(context, dataList);
            weekAdapter.setOnItemClickListener(new Spo2WeekAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String curDate) {
                    ((Spo2DetailActivity) getActivity()).selectTypeAndDate(2, curDate);
                }
            });
            viewPager.setAdapter(weekAdapter);
            viewPager.setCurrentItem(currentPosition);
        } else if (type == 2) {
            currentPosition = 35;
            for (int i = 35; i >= 0; i--) {
                Spo2Day spo2Day = new Spo2Day();
                // Goes back i months from the start of curDate's month, giving 36 consecutive
                // months that end at index 35.
                String date = DateUtils.addMonths(-i, startDate);
                spo2Day.setDate(date);
                dataList.add(spo2Day);
            }
            monthAdapter = new Spo2MonthAdapter(context, dataList);
            monthAdapter.setOnItemClickListener(new Spo2MonthAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String curDate) {
                    ((Spo2DetailActivity) getActivity()).selectTypeAndDate(2, curDate);
                }
            });
            viewPager.setAdapter(monthAdapter);
            viewPager.setCurrentItem(currentPosition);
        } else if (type == 3) {
            currentPosition = 10;
            for (int i = 10; i >= 0; i--) {
                Spo2Day spo2Day = new Spo2Day();
                // Goes back i years from the start of curDate's year, giving 11 years that end at
                // index 10.
                String date = DateUtils.addYears(-i, startDate);
                spo2Day.setDate(date);
                dataList.add(spo2Day);
            }
            yearAdapter = new Spo2YearAdapter(context, dataList);
            yearAdapter.setOnItemClickListener(new Spo2YearAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String curDate) {
                    ((Spo2DetailActivity) getActivity()).selectTypeAndDate(3, curDate);
                }
            });
            viewPager.setAdapter(yearAdapter);
            viewPager.setCurrentItem(currentPosition);
        }
    }

    /**
     * The date must be "yyyy-MM-dd" so that initArguments and initPager can parse and match it.
     * The type selects the period as described for the type field.
     */
    public static Spo2DayFragment newInstance(String date, int type) {
        Spo2DayFragment fragment = new Spo2DayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The dialog and its listener are created on the first call only; later calls just reset the
     * shown date and show it again. The listener finds the page that holds the chosen date and
     * moves there, and the resulting page selection reloads the data.
     */
    private void showDatePicker(String initialDate) {
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(getActivity(), initialDate).init();
            datePickerDialog.setChooseListener(new DatePickerDialog.OnChooseListener() {
                @Override
                public void onChoose(String choosenDate) {
                    curDate = choosenDate;

                    // If no entry matches (for example, a date older than the oldest page),
                    // position stays at the current page and the pager does not move.
                    if (null != dataList && dataList.size() > 0) {
                        int position = viewPager.getCurrentItem();
                        if (type == 0) {
                            for (int i = 0; i < dataList.size(); i++) {
                                Spo2Day steps = (Spo2Day) dataList.get(i);
                                // Day pages hold exact dates, so an equal string match is enough.
                                if (steps.getDate().equals(curDate)) {
                                    position = i;
                                    break;
                                }
                            }
                        } else if (type == 1) {
                            // Dates with no time part parse to midnight. A chosen day therefore
                            // falls in a week when its midnight is between the week's first and
                            // seventh day. For example, start plus 4 days satisfies beginT <= curT
                            // <= start plus 6 days.
                            long curT = DateUtils.parseMillis(curDate, "yyyy-MM-dd");
                            for (int i = 0; i < dataList.size(); i++) {
                                Spo2Day steps = (Spo2Day) dataList.get(i);
                                String date = steps.getDate();
                                String endDate = DateUtils.addDays(6, date);

                                long beginT = DateUtils.parseMillis(date, "yyyy-MM-dd");
                                long endT = DateUtils.parseMillis(endDate, "yyyy-MM-dd");
                                LogUtils.log(tag, "beginT = " + beginT + "endT = " + endT + "curT = " + curT);
                                if (curT >= beginT && curT <= endT) {
                                    position = i;
                                    break;
                                }
                            }
                        } else if (type == 2) {
                            long curT = DateUtils.parseMillis(curDate, "yyyy-MM-dd");
                            for (int i = 0; i < dataList.size(); i++) {
                                Spo2Day steps = (Spo2Day) dataList.get(i);
                                String date = steps.getDate();
                                // Month pages start on the first day, so adding one less than the
                                // month's day count gives the last day, for example the first day
                                // plus 29 for a 30-day month.
                                String endDate = DateUtils.addDays(DateUtils.getDaysInMonth(date) - 1, date);

                                long beginT = DateUtils.parseMillis(date, "yyyy-MM-dd");
                                long endT = DateUtils.parseMillis(endDate, "yyyy-MM-dd");
                                if (curT >= beginT && curT <= endT) {
                                    position = i;
                                    break;
                                }
                            }
                        } else if (type == 3) {
                            for (int i = 0; i < dataList.size(); i++) {
                                Spo2Day steps = (Spo2Day) dataList.get(i);
                                String date = steps.getDate();
                                // The year span runs from the start to the day before the next year's start.
                                String endDate = DateUtils.addDays(-1, DateUtils.addYears(1, date));

                                long beginT = DateUtils.parseMillis(date, "yyyy-MM-dd");
                                long endT = DateUtils.parseMillis(endDate, "yyyy-MM-dd");
                                long curT = DateUtils.parseMillis(curDate, "yyyy-MM-dd");
                                if (curT >= beginT && curT <= endT) {
                                    position = i;
                                    break;
                                }
                            }
                        }
                        viewPager.setCurrentItem(position);
                    }
                }
            });
        }
        // Applied on every call, so a reused dialog opens on the current curDate rather than the
        // date it was first created with.
        datePickerDialog.setDateAndType(initialDate, "type_oxygen");
        datePickerDialog.show();
    }

    /**
     * Part of OxygenView; this screen shows no blood data and only logs it.
     */
    @Override
    public void onResponseDayBloodData(HealthBloodDetailData data) {
        LogUtils.d(tag, "onResponseDayBloodData" + data.toString());

    }

    @Override
    public void onResponseDayStepData(HealthStepDetailData data) {
        LogUtils.d(tag, "onResponseDayStepData" + data.toString());
    }

    @Override
    public void onResponseDayHeartData(HealthHeartDetailData data) {
    }

    /**
     * Handles a single day's result. It is stored on the entry at currentPosition and marked with
     * setFlag(true) before the adapter refreshes. The guard checks only the upper bound of
     * currentPosition.
     */
    @Override
    public void showDayOxygenData(HealthOxygenDetailData healthOxygenData) {
        LogUtils.d(tag, "onResponseDayOxygenData" + healthOxygenData.toString());
        if (dataList != null && currentPosition <= dataList.size() - 1) {
            Spo2Day day = (Spo2Day) dataList.get(currentPosition);
            day.setSpo2Data(healthOxygenData);
            day.setFlag(true);
            dayAdapter.notifyDataSetChanged();
        }
        int avg = healthOxygenData.getOxygen();
        int maxOxygen = healthOxygenData.getMaxOxygen();
        int minOxygen = healthOxygenData.getMinOxygen();
        // An average of zero or less is treated as no data, and every summary view falls back to
        // its "--" or hidden state.
        if (avg > 0) {
            // Shows the day's range as min then max, for example 94 and 99 give "94%-99%".
            avgValueView.setText(minOxygen+"%-"+maxOxygen + "%");

            int current = healthOxygenData.getOxygen();
            oxygenValueView.setText(current + "%");

            recentTimeView.setVisibility(View.VISIBLE);
            // Keeps only the second space-separated token of the timestamp, so a string with no
            // space would throw here.
            recentTimeView.setText(healthOxygenData.getDateTimes().split(" ")[1]);
        } else {
            resetAvgValue();
            recentTimeView.setVisibility(View.GONE);
            recentTimeView.setText("");
            oxygenValueView.setText("--");
        }
    }

    /**
     * Goes through the whole list; each positive value overwrites the views, so the last positive
     * entry in list order is the one displayed. A non-empty list with no positive value leaves the
     * views unchanged.
     */
    @Override
    public void showHealthSummary(List list) {
        super.showHealthSummary(list);
        LogUtils.log(tag, "onResponseOxygen ");
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BloodOxygen bloodOxygen = (BloodOxygen) list.get(i);
                int value = bloodOxygen.getValue();
                LogUtils.log(tag, "value = " + value + "time = " + bloodOxygen.getDateTime());
                if (value > 0) {
                    oxygenValueView.setText(value + "%");
                    recentTimeView.setVisibility(View.VISIBLE);
                    recentTimeView.setText(bloodOxygen.getDateTime().split(" ")[1]);
                }
            }
        } else {
            recentTimeView.setVisibility(View.GONE);
            recentTimeView.setText("");
            oxygenValueView.setText("--");
        }
    }

    @Override
    public void onResponseWeekOrMonthBloodData(HealthBloodDetailData data) {
        LogUtils.d(tag, "onResponseWeekOrMonthBloodData" + data.toString());

    }

    @Override
    public void onResponseWeekOrMonthSleepData(HealthSleepDetailData data) {
    }

    @Override
    public void onResponseWeekOrMonthHeartData(HealthHeartDetailData data) {
    }

    /**
     * Handles week, month and year results in the same way as the day callback. Any type other
     * than 1 or 2 refreshes yearAdapter. A period has no single latest time, so the recent-time
     * view is always hidden here.
     */
    @Override
    public void showRangeOxygenData(HealthOxygenDetailData healthOxygenData) {
        LogUtils.d(tag, "onResponseWeekOrMonthOxygenData" + healthOxygenData.toString());
        if (dataList != null && currentPosition <= dataList.size() - 1) {
            Spo2Day day = (Spo2Day) dataList.get(currentPosition);
            day.setSpo2Data(healthOxygenData);
            day.setFlag(true);
            if (type == 1) {
                weekAdapter.notifyDataSetChanged();
            } else if (type == 2) {
                monthAdapter.notifyDataSetChanged();
            } else {
                yearAdapter.notifyDataSetChanged();
            }
        }
        int avg = healthOxygenData.getOxygen();
        int maxOxygen = healthOxygenData.getMaxOxygen();
        int minOxygen = healthOxygenData.getMinOxygen();
        if (avg > 0) {
            avgValueView.setText(minOxygen+"%-"+maxOxygen + "%");

            int current = healthOxygenData.getOxygen();
            oxygenValueView.setText(current + "%");

            recentTimeView.setVisibility(View.GONE);
            recentTimeView.setText("");
        } else {
            resetAvgValue();
            recentTimeView.setVisibility(View.GONE);
            recentTimeView.setText("");
            oxygenValueView.setText("--");
        }
    }

    @Override
    public void onResponseDaySleepData(HealthSleepDetailData data) {

    }

    @Override
    public void onResponseDayGlucoseData(HealthGlucoseDetailData data) {
    }

    @Override
    public void onResponseWeekOrMonthGlucoseData(HealthGlucoseDetailData data) {

    }

    /**
     * Only forwards to the base class and logs; no views change.
     */
    @Override
    public void showHealthReady() {
        super.showHealthReady();
        LogUtils.log(tag, "onResponseOxygenEmptyData");
    }

    /**
     * Live readings only affect the display in day mode. The last entry of the detail list is
     * shown as the latest measurement, together with its time of day.
     */
    @Override
    public void showOxygenData(OxygenData oxygenData) {
        super.showOxygenData(oxygenData);
        LogUtils.log(tag, "onResponseOxygen ");
        if (type == 0) {
            List<OxygenDetailData> detailDataList = oxygenData.getOxygenDetailDataList();
            if (detailDataList != null && detailDataList.size() > 0) {
                // the last entry is the most recent measurement
                OxygenDetailData lastData = detailDataList.get(detailDataList.size() - 1);
                oxygenValueView.setText(lastData.getOxygen() + "%");
                recentTimeView.setVisibility(View.VISIBLE);
                recentTimeView.setText(lastData.getDateTimes().split(" ")[1]);
            } else {
                recentTimeView.setVisibility(View.GONE);
                recentTimeView.setText("");
                oxygenValueView.setText("--");
            }
        }
    }

    @Override
    public void onResponseStepData(HealthStepDetailData healthStepData) {
        LogUtils.d(tag, "onResponseDayStepData" + healthStepData.toString());

    }

    /**
     * Clears only the range text. Callers reset the value and time views themselves.
     */
    private void resetAvgValue() {
        avgValueView.setText("--");
    }

    /**
     * Looks up the views and wires the date label and both arrows to onClick. The page listener
     * set up here is the only place that loads data for a page, so any code that moves the pager
     * also triggers a load.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        preButton = (ImageView) rootView.findViewById(ViewIds.iv_pre);
        dateTextView = (TextView) rootView.findViewById(ViewIds.tv_date);
        nextButton = (ImageView) rootView.findViewById(ViewIds.iv_next);
        viewPager = (ViewPager) rootView.findViewById(ViewIds.vp_day);
        recentTimeView = (TextView) rootView.findViewById(ViewIds.tv_recent_time);
        oxygenValueView = (TextView) rootView.findViewById(ViewIds.tv_sbp_value);
        avgValueView = (TextView) rootView.findViewById(ViewIds.tv_avg_sbp_value);

        aboutDes = (TextView) rootView.findViewById(ViewIds.tv_about_bp_des);
        aboutDes1 = (TextView) rootView.findViewById(ViewIds.tv_about_bp_des1);
        aboutDes2 = (TextView) rootView.findViewById(ViewIds.tv_about_bp_des2);
        aboutDes3 = (TextView) rootView.findViewById(ViewIds.tv_about_bp_des3);

        dateTextView.setOnClickListener(this);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Logs dataList.size() before the null check just below, so dataList must already
                // exist by the time a page is selected.
                LogUtils.d(tag, "onPageSelected" + position + "size  = " + dataList.size());

                // Updated before the guards, so results that arrive later are written to the newly
                // selected index.
                currentPosition = position;
                if (dataList == null) {
                    return;
                }
                if (currentPosition > dataList.size() - 1) {
                    return;
                }

                if (type == 0) {
                    Spo2Day day = (Spo2Day) dataList.get(position);
                    curDate = day.getDate();
                    // Day mode also reports the new date to the hosting Spo2DetailActivity. The
                    // cast assumes that activity hosts this fragment.
                    dateTextView.setText(DateUtils.convertDate(curDate, getString(StringResourceIds.app_date_format)));
                    presenter.loadDayOxygen(curDate, 1000);
                    ((Spo2DetailActivity) getActivity()).selectTypeAndDate(0, curDate);
                } else if (type == 1) {
                    Spo2Day steps = (Spo2Day) dataList.get(position);
                    curDate = steps.getDate();
                    startDate = steps.getDate();
                    // A week spans seven days, so the end is start plus 6, matching the range test
                    // in the date picker.
                    endDate = DateUtils.addDays(6, startDate);


                    long beginT = DateUtils.parseMillis(startDate, "yyyy-MM-dd");
                    long endT = DateUtils.parseMillis(endDate, "yyyy-MM-dd");

                    // Shows the label as "start-end", formatting both parsed millisecond values
                    // with the third app date format.
                    dateTextView.setText(DateUtils.formatMillis(beginT + "", getString(StringResourceIds.app_date_format3)) + "-" + DateUtils.formatMillis(endT + "", getString(StringResourceIds.app_date_format3)));
                    presenter.loadWeekOxygen(startDate, endDate, 1000);
                } else if (type == 2) {
                    Spo2Day steps = (Spo2Day) dataList.get(position);
                    curDate = steps.getDate();
                    startDate = steps.getDate();

                    int days = DateUtils.getDaysInMonth(startDate);
                    // For example, a 31-day month gives start plus 30, its last day.
                    endDate = DateUtils.addDays(days - 1, startDate);

                    long beginT = DateUtils.parseMillis(startDate, "yyyy-MM-dd");

                    dateTextView.setText(DateUtils.formatMillis(beginT + "", getString(StringResourceIds.app_date_format2)));
                    presenter.loadMonthOxygen(startDate, endDate, 1000);
                } else if (type == 3) {
                    Spo2Day steps = (Spo2Day) dataList.get(position);
                    curDate = steps.getDate();
                    startDate = steps.getDate();

                    // The year's end date comes from the DateUtils year helper, while the label
                    // shows only the year.
                    endDate = DateUtils.getYearEndDate(startDate);
                    long beginT = DateUtils.parseMillis(startDate, "yyyy-MM-dd");

                    dateTextView.setText(DateUtils.formatYear(beginT + ""));
                    presenter.loadYearOxygen(startDate, endDate, 1000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * initArguments must run before initPager, because the pages are built from curDate and
     * startDate. initPager also needs the viewPager found in initViews.
     */
    @Override
    protected void initData() {
        initArguments();
        presenter.initData();
        initPager();

        // getColor returns an ARGB int; masking with 0xFFFFFF drops the alpha, and %06X pads to
        // six hex digits. For example, 0xFF00A0E9 becomes "#00A0E9" for the HTML color.
        String des = String.format(context.getString(StringResourceIds.app_about_spo2_des), AppUtils.toColorHtml("≥95%", String.format("#%06X", (0xFFFFFF & getResources().getColor(ColorRes.cl_spo2_text))),true));
        aboutDes.setText(AppUtils.fromHtml(des));
        String des1 = String.format(context.getString(StringResourceIds.app_about_spo2_des1), AppUtils.toColorHtml("≥95%", String.format("#%06X", (0xFFFFFF & getResources().getColor(ColorRes.cl_spo2_text))),true));
        aboutDes1.setText(AppUtils.fromHtml(des1));
        String des2 = String.format(context.getString(StringResourceIds.app_about_spo2_des2), AppUtils.toColorHtml("≥90%", String.format("#%06X", (0xFFFFFF & getResources().getColor(ColorRes.cl_spo2_text))),true));
        aboutDes2.setText(AppUtils.fromHtml(des2));
        // "&lt;" is written escaped because the text goes through fromHtml, where a raw "<" would
        // begin a tag.
        String des3 = String.format(context.getString(StringResourceIds.app_about_spo2_des3), AppUtils.toColorHtml("&lt;90%", String.format("#%06X", (0xFFFFFF & getResources().getColor(ColorRes.cl_spo2_text))),true));
        aboutDes3.setText(AppUtils.fromHtml(des3));


    }

    @Override
    protected void initEvents() {
    }

    /**
     * The date label opens the picker at the current curDate. The arrows move the pager one page
     * within the list bounds.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.tv_date) {
            LogUtils.log(tag, "curDate = " + curDate);
            showDatePicker(curDate);
        } else if (id == ViewIds.iv_pre) {
            // Prev and next move one page. currentPosition is bounded to the list indices here, and the
            // actual load happens in onPageSelected.
            if (currentPosition > 0) {
                currentPosition--;
                viewPager.setCurrentItem(currentPosition);
            }
        } else if (id == ViewIds.iv_next) {
            if (dataList != null && currentPosition < dataList.size() - 1) {
                currentPosition++;
                viewPager.setCurrentItem(currentPosition);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected OxygenPresenter createPresenter() {
        return new OxygenFragmentPresenter(this);
    }

    @Override
    protected void onFragmentHidden() {

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_spo2_day;
    }

    /**
     * Only the early return depends on value: a call with this fragment's own type does nothing.
     * Otherwise it sets curDate and moves the pager to this fragment's page that contains date,
     * using the same matching as the date picker. The final branch covers type 3 and any other
     * value.
     */
    public void setTypeAndDate(int value, String date) {
        LogUtils.log(tag, "type = " + value + " this type = " + type + " curDate = " + date);
        if (type == value) {
            return;
        }
        if (dataList != null && dataList.size() > 0) {
            curDate = date;
            // Stays on the current page if no entry contains date; if the page does change,
            // onPageSelected then reloads it.
            int position = viewPager.getCurrentItem();
            if (type == 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    Spo2Day steps = (Spo2Day) dataList.get(i);
                    if (steps.getDate().equals(date)) {
                        position = i;
                        break;
                    }
                }
            } else if (type == 1) {
                long curT = DateUtils.parseMillis(date, "yyyy-MM-dd");
                for (int i = 0; i < dataList.size(); i++) {
                    Spo2Day steps = (Spo2Day) dataList.get(i);
                    String sDate = steps.getDate();
                    String endDate = DateUtils.addDays(6, sDate);

                    long beginT = DateUtils.parseMillis(sDate, "yyyy-MM-dd");
                    long endT = DateUtils.parseMillis(endDate, "yyyy-MM-dd");
                    LogUtils.log(tag, "beginT = " + beginT + "endT = " + endT + "curT = " + curT);
                    if (curT >= beginT && curT <= endT) {
                        position = i;
                        break;
                    }
                }
            } else if (type == 2) {
                long curT = DateUtils.parseMillis(date, "yyyy-MM-dd");
                for (int i = 0; i < dataList.size(); i++) {
                    Spo2Day steps = (Spo2Day) dataList.get(i);
                    String sDate = steps.getDate();
                    String endDate = DateUtils.addDays(DateUtils.getDaysInMonth(sDate) - 1, sDate);

                    long beginT = DateUtils.parseMillis(sDate, "yyyy-MM-dd");
                    long endT = DateUtils.parseMillis(endDate, "yyyy-MM-dd");
                    if (curT >= beginT && curT <= endT) {
                        position = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < dataList.size(); i++) {
                    Spo2Day steps = (Spo2Day) dataList.get(i);
                    String sDate = steps.getDate();
                    // The year span runs from the start to the day before the next year's start.
                    String endDate = DateUtils.addDays(-1, DateUtils.addYears(1, sDate));

                    long beginT = DateUtils.parseMillis(sDate, "yyyy-MM-dd");
                    long endT = DateUtils.parseMillis(endDate, "yyyy-MM-dd");
                    long curT = DateUtils.parseMillis(date, "yyyy-MM-dd");
                    if (curT >= beginT && curT <= endT) {
                        position = i;
                        break;
                    }
                }
            }
            viewPager.setCurrentItem(position);
        }
    }
}
