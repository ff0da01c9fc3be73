/*
 * Shows step details for one kind of period (day, week, month or year, chosen by the type
 * argument) as a ViewPager of StepDay pages, together with distance, calorie, goal-progress and
 * hourly walk views. initData reads the arguments into selectedDate, type and a start/end range,
 * loads the stored goals, then builds the page list. Choosing a page by swipe, arrow button, date
 * picker or jumpToDate sets currentPosition and asks the presenter for that period's steps. The
 * presenter's response callbacks then store the result in the StepDay at currentPosition and
 * refresh the summary views. The goal dialogs save new goals and reload the day's steps.
 */
package com.weldevo.zd.mvp.fragment;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.adapter.StepDayAdapter;
import com.cylalia.lib_core.adapter.StepMonthAdapter;
import com.cylalia.lib_core.adapter.StepWeekAdapter;
import com.cylalia.lib_core.adapter.StepYearAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.bean.health.HealthGlucoseDetailData;
import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.bean.step.StepDay;
import com.cylalia.lib_core.mvp.presenter.OxygenFragmentPresenter;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.CircleProgress3;
import com.cylalia.lib_core.widgets.ColumnChartView;
import com.cylalia.lib_core.widgets.StepWalkView;
import com.cylalia.lib_core.widgets.DatePickerDialog;
import com.cylalia.lib_core.widgets.WalkGoalDialog;
import com.cylalia.lib_core.widgets.StepGoalDialog;
import com.weldevo.zd.mvp.activity.StepDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import mvp.contract.OxygenPresenter;
import mvp.contract.OxygenView;

/**
 * 显示步数详情（日、周、月、年）
 */
public class StepDayFragment extends BaseBluetoothDataFragment<OxygenPresenter> implements OxygenView {
    private ImageView prevButton;
    private TextView dateText;
    private ImageView nextButton;
    private ViewPager dayPager;

    private TextView totalDistanceLabel;
    private TextView distanceValue;
    private TextView totalCalcLabel;
    private TextView calcValue;
    private RelativeLayout goalLayout;
    private TextView goalValue;

    private TextView progressText;
    private CircleProgress3 progressCircle;

    private RelativeLayout walkLayout;
    private RelativeLayout walkGoalLayout;
    private TextView walkGoalValue;

    private StepWalkView walkView;
    private TextView walkDesText;

    private StepDayAdapter dayAdapter;
    private StepWeekAdapter weekAdapter;
    private StepMonthAdapter monthAdapter;
    private StepYearAdapter yearAdapter;

    /**
     * Kept as a yyyy-MM-dd string; it is updated by page selection, the date picker and
     * jumpToDate, and is used when goal changes reload the day's data.
     */
    private String selectedDate;//选中的日期
    /**
     * Holds StepDay items in time order, oldest first. Its index equals the ViewPager page index,
     * so a page position can be used directly with get().
     */
    private List dayList;
    /**
     * Daily step target, used as the denominator for the progress percentage; initData replaces it
     * with the value stored under step_goal.
     */
    private int stepGoal = 5000;//每日计划步数。默认5000
    /**
     * Per-hour step threshold: an hour whose first data entry reaches it counts as a walking hour
     * in the walk view. It is stored under walk_goal2.
     */
    private int walkGoal = 100;
    private StepGoalDialog stepGoalDialog;
    private WalkGoalDialog walkGoalDialog;
    private DatePickerDialog datePickerDialog;

    /**
     * The page currently shown. onPageSelected and the arrow buttons set it, and the response
     * callbacks read it to decide which StepDay receives the loaded data.
     */
    private int currentPosition;//当前选中的位置

    /**
     * A fixed locale keeps the yyyy-MM-dd pattern formatting and parsing the same whatever the
     * device locale is.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * First day of the period containing selectedDate. initDateRange sets it for week, month and
     * year, and each page's dates are derived from it. onPageSelected later overwrites it with the
     * chosen page's start.
     */
    private String startDate;//开始日期
    private String endDate;//结束日期

    /**
     * Chooses the branch taken in almost every method, so the page list, adapter and presenter
     * call must all match the same value.
     */
    private int type;//类型，0：一天；1：一周；2：一月；3：一年


    private final String tag = StepDayFragment.class.getSimpleName();

    /**
     * Reads date and type from the arguments written by newInstance, falling back to today and day
     * mode. For week, month and year it also works out startDate and endDate. Day mode leaves both
     * unset because its pages are built from today instead.
     */
    private void initDateRange() {
        Bundle args = getArguments();
        if (args != null) {
            selectedDate = args.getString("date");
            type = args.getInt("type", 0);
        } else {
            selectedDate = DateUtils.formatDate(new Date());
            type = 0;
        }
        if (type == 1) {
            //按周显示
            Calendar calendar = Calendar.getInstance();
            // If parsing fails, the exception is only printed, and startDate stays unset for the
            // page building that follows.
            try {
                Date date = dateFormat.parse(selectedDate);
                Objects.requireNonNull(date);
                calendar.setTime(date);
                // The selected date is snapped to the start and end of its week, so every week
                // page built later begins on that same weekday.
                startDate = dateFormat.format(DateUtils.getWeekStart(calendar.getTime()));
                endDate = dateFormat.format(DateUtils.getWeekEnd(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (type == 2) {
            //按月显示
            Calendar calendar = Calendar.getInstance();
            try {
                Date date = dateFormat.parse(selectedDate);
                Objects.requireNonNull(date);
                calendar.setTime(date);
                startDate = dateFormat.format(DateUtils.getMonthStart(calendar.getTime()));
                endDate = dateFormat.format(DateUtils.getMonthEnd(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (type == 3) {
            //按年显示
            Calendar calendar = Calendar.getInstance();
            try {
                Date date = dateFormat.parse(selectedDate);
                Objects.requireNonNull(date);
                calendar.setTime(date);
                startDate = dateFormat.format(DateUtils.getYearStart(calendar.getTime()));
                endDate = dateFormat.format(DateUtils.getYearEnd(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化页面显示
     */
    private void initPager() {
        // A new list is made on each call, so the adapters never share entries from an earlier
        // build.
        dayList = new ArrayList<>();
        LogUtils.info(tag, "init pager " + type);
        int count;
        if (type == 0) {
            // Day mode builds 1000 pages: i runs from 999 down to 0 and page 999 - i is today
            // minus i days. Page 0 is therefore 999 days ago and page 999 is today.
            count = 999;
            currentPosition = 999;
            for (int i = count; i >= 0; i--) {
                StepDay stepDay = new StepDay();
                String date = DateUtils.getDateFromToday(-i, "yyyy-MM-dd");
                stepDay.setDate(date);
                // For example, a selectedDate three days before today matches when i is 3, giving
                // page 996. With no match the pager opens on today.
                if (selectedDate != null && selectedDate.equals(date)) {
                    currentPosition = 999 - i;
                }
                dayList.add(stepDay);
            }
            dayAdapter = new StepDayAdapter(context, dayList);
            dayPager.setAdapter(dayAdapter);
            dayPager.setCurrentItem(currentPosition);
        } else if (type == 1) {
            //一周
            count = 999;
            currentPosition = 999;
            // Week pages step back 7 days at a time from startDate, so the last of the 1000 pages
            // is the selected week and page 998 is the week before.
            for (int i = count; i >= 0; i--) {
                StepDay stepDay = new StepDay();
                String date = DateUtils.addDays(-i * 7, startDate);
                stepDay.setDate(date);
                dayList.add(stepDay);
            }
            weekAdapter = new StepWeekAdapter(context, dayList);
            // Tapping an item tells the hosting StepDetailActivity to move the fragments to that
            // date with type 1. The host must be a StepDetailActivity, or the cast fails.
            weekAdapter.setOnItemClickListener(new StepYearAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String date) {
                    ((StepDetailActivity) getActivity()).updateAllFragments(1, date);
                }
            });
            dayPager.setAdapter(weekAdapter);
            dayPager.setCurrentItem(currentPosition);
        } else if (type == 2) {
            //一月
            count = 35;
            // Month mode has 36 pages: the month of startDate is last, at index 35, and index 0 is
            // 35 months earlier.
            currentPosition = 35;

            for (int i = count; i >= 0; i--) {
                StepDay stepDay = new StepDay();
                String date = DateUtils.addMonths(-i, startDate);
                stepDay.setDate(date);

                dayList.add(stepDay);
            }
            monthAdapter = new StepMonthAdapter(context, dayList);
            monthAdapter.setOnItemClickListener(new StepYearAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String date) {
                    ((StepDetailActivity) getActivity()).updateAllFragments(2, date);
                }
            });
            dayPager.setAdapter(monthAdapter);
            dayPager.setCurrentItem(currentPosition);
        } else if (type == 3) {
            //一年
            count = 10;
            // Year mode has 11 pages: the selected year is at index 10, back to ten years earlier
            // at index 0.
            currentPosition = 10;

            for (int i = count; i >= 0; i--) {
                StepDay stepDay = new StepDay();
                String date = DateUtils.addYears(-i, startDate);
                stepDay.setDate(date);
                dayList.add(stepDay);
            }
            yearAdapter = new StepYearAdapter(context, dayList);
            yearAdapter.setOnItemClickListener(new StepYearAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String date) {
                    ((StepDetailActivity) getActivity()).updateAllFragments(3, date);
                }
            });
            dayPager.setAdapter(yearAdapter);
            dayPager.setCurrentItem(currentPosition);
        }
    }

    /**
     * Moves this pager to the page covering the given date. It returns at once when the given type
     * equals this fragment's own type, so only fragments of a different period kind move.
     */
    public void jumpToDate(int type, String date) {
        LogUtils.info(tag, "type = " + type + " this type = " + this.type);
        if (this.type == type) {
            return;
        }

        // selectedDate is updated only when pages exist. The search below starts from the current
        // page, so a date outside every page's range leaves the pager where it is.
        if (dayList != null && dayList.size() > 0) {
            selectedDate = date;
            // 找不到对应的页时保持当前页
            int currentItem = dayPager.getCurrentItem();
            if (this.type == 0) {
                // Day pages match only on exact string equality, so the date must be in yyyy-MM-dd
                // form.
                for (int i = 0; i < dayList.size(); i++) {
                    StepDay day = (StepDay) dayList.get(i);
                    if (day.getDate().equals(date)) {
                        currentItem = i;
                        break;
                    }
                }
            } else if (this.type == 1) {
                for (int i = 0; i < dayList.size(); i++) {
                    StepDay day = (StepDay) dayList.get(i);
                    String beginDate = day.getDate();
                    // A week page covers its start date plus 6 days, with both ends inclusive. For
                    // example, a week starting on the 1st covers the 1st through the 7th, and the
                    // date is compared as milliseconds.
                    String endDate = DateUtils.addDays(6, beginDate);

                    long beginT = DateUtils.parseToMillis(beginDate, "yyyy-MM-dd");
                    long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");

                    long curT = DateUtils.parseToMillis(date, "yyyy-MM-dd");

                    LogUtils.info(tag, "beginT = " + beginT + "endT = " + endT + "curT = " + curT);

                    if (curT >= beginT && curT <= endT) {
                        currentItem = i;
                        break;
                    }
                }

            } else if (this.type == 2) {
                //一月
                for (int i = 0; i < dayList.size(); i++) {
                    StepDay day = (StepDay) dayList.get(i);
                    String beginDate = day.getDate();
                    // The month end is the start plus the month length minus one. For a 30-day
                    // month starting on the 1st, that gives the 30th.
                    String endDate = DateUtils.addDays(DateUtils.getDaysInMonth(beginDate) - 1, beginDate);

                    long beginT = DateUtils.parseToMillis(beginDate, "yyyy-MM-dd");
                    long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");

                    long curT = DateUtils.parseToMillis(date, "yyyy-MM-dd");

                    if (curT >= beginT && curT <= endT) {
                        currentItem = i;
                        break;
                    }
                }

            } else {
                //一年
                for (int i = 0; i < dayList.size(); i++) {
                    StepDay day = (StepDay) dayList.get(i);
                    String beginDate = day.getDate();
                    // A year page covers its start date through the last day of that year, both
                    // ends inclusive.
                    String endDate = DateUtils.getYearEndDate(beginDate);

                    long beginT = DateUtils.parseToMillis(beginDate, "yyyy-MM-dd");
                    long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");

                    long curT = DateUtils.parseToMillis(date, "yyyy-MM-dd");

                    if (curT >= beginT && curT <= endT) {
                        currentItem = i;
                        break;
                    }
                }
            }
            // When the page index changes, ViewPager calls onPageSelected, which loads the data
            // for the new page.
            dayPager.setCurrentItem(currentItem);
        }
    }

    /**
     * Stores date and type as arguments, which initDateRange reads later. This means the values
     * come back when the system recreates the fragment.
     */
    public static StepDayFragment newInstance(String date, int type) {
        StepDayFragment fragment = new StepDayFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 选择日期
     */
    private void showDatePicker(String date) {
        // The dialog and its listener are built only once. Later calls just reset the shown date
        // below.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(getActivity(), date).build();
            datePickerDialog.setChooseListener(new DatePickerDialog.OnChooseListener() {
                @Override
                public void onChoose(String newdate) {
                    // After a date is picked, the page search is the same as in jumpToDate, but
                    // without the early return on type. Here the date is matched against this
                    // fragment's own pages.
                    selectedDate = newdate;
                    if (dayList != null && dayList.size() > 0) {
                        // 找不到对应的页时保持当前页
                        int currentItem = dayPager.getCurrentItem();
                        if (type == 0) {
                            for (int i = 0; i < dayList.size(); i++) {
                                StepDay day = (StepDay) dayList.get(i);
                                if (day.getDate().equals(selectedDate)) {
                                    currentItem = i;
                                    break;
                                }
                            }
                        } else if (type == 1) {
                            //一周
                            for (int i = 0; i < dayList.size(); i++) {
                                StepDay day = (StepDay) dayList.get(i);
                                String beginDate = day.getDate();
                                String endDate = DateUtils.addDays(6, beginDate);

                                long beginT = DateUtils.parseToMillis(beginDate, "yyyy-MM-dd");
                                long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");

                                long curT = DateUtils.parseToMillis(selectedDate, "yyyy-MM-dd");

                                LogUtils.info(tag, "beginT = " + beginT + "endT = " + endT + "curT = " + curT);

                                if (curT >= beginT && curT <= endT) {
                                    currentItem = i;
                                    break;
                                }
                            }

                        } else if (type == 2) {
                            //一月
                            for (int i = 0; i < dayList.size(); i++) {
                                StepDay day = (StepDay) dayList.get(i);
                                String beginDate = day.getDate();
                                String endDate = DateUtils.addDays(DateUtils.getDaysInMonth(beginDate) - 1, beginDate);

                                long beginT = DateUtils.parseToMillis(beginDate, "yyyy-MM-dd");
                                long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");

                                long curT = DateUtils.parseToMillis(selectedDate, "yyyy-MM-dd");

                                if (curT >= beginT && curT <= endT) {
                                    currentItem = i;
                                    break;
                                }
                            }

                        } else if (type == 3) {
                            //一年
                            for (int i = 0; i < dayList.size(); i++) {
                                StepDay day = (StepDay) dayList.get(i);
                                String beginDate = day.getDate();
                                String endDate = DateUtils.getYearEndDate(beginDate);

                                long beginT = DateUtils.parseToMillis(beginDate, "yyyy-MM-dd");
                                long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");

                                long curT = DateUtils.parseToMillis(selectedDate, "yyyy-MM-dd");

                                if (curT >= beginT && curT <= endT) {
                                    currentItem = i;
                                    break;
                                }
                            }
                        }
                        dayPager.setCurrentItem(currentItem);
                    }
                }
            });
        }
        // Called on every show so that a reused dialog opens at the date passed in, not the one
        // last chosen.
        datePickerDialog.setDateAndType(date, "type_step");
        datePickerDialog.show();
    }

    /**
     * 显示设置步数目标的弹框
     */
    public void showStepGoalDialog(int goal) {
        // Built once. The goal argument reaches the dialog through setGoal on every call, so a
        // reopened dialog shows the current target.
        if (stepGoalDialog == null) {
            stepGoalDialog = new StepGoalDialog(getActivity(), goal).build();
            stepGoalDialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == ViewIds.tv_pos) {
                        stepGoalDialog.dismiss();
                        // The new goal is saved to preferences first, so initData picks it up on
                        // the next start. The day's steps are then reloaded, so the progress
                        // percentage is recalculated against it.
                        stepGoal = stepGoalDialog.getGoal();
                        SPUtils.put(context, "step_goal", stepGoal);
                        goalValue.setText("" + stepGoal);
                        presenter.loadDayStep(selectedDate, 1000);
                    }
                }
            });
        }
        stepGoalDialog.setGoal(goal);
        stepGoalDialog.show();
    }

    /**
     * 显示设置步行目标的弹框
     */
    public void showWalkGoalDialog(int goal) {
        // Built once with the goal passed on the first call. Later calls only show the existing
        // dialog.
        if (walkGoalDialog == null) {
            walkGoalDialog = new WalkGoalDialog(getActivity(), goal).builder();
            walkGoalDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == ViewIds.tv_pos) {
                        walkGoalDialog.dismiss();
                        walkGoal = walkGoalDialog.getGoal();
                        // After saving, the day's data is reloaded so each hour is checked again
                        // against the new walking threshold.
                        SPUtils.put(context, "walk_goal2", walkGoal);
                        walkGoalValue.setText("" + walkGoal);
                        presenter.loadDayStep(selectedDate, 1000);
                    }
                }
            });
        }
        walkGoalDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_step_day;
    }

    @Override
    protected void onFragmentHidden() {
    }

    @Override
    protected void initViews(Bundle view) {
        // Every view must be found here before initData runs, because initData writes to
        // goalValue, walkGoalValue and the labels.
        prevButton = rootView.findViewById(ViewIds.iv_pre);
        dateText = rootView.findViewById(ViewIds.tv_date);
        nextButton = rootView.findViewById(ViewIds.iv_next);
        dayPager = rootView.findViewById(ViewIds.vp_day);

        totalDistanceLabel = rootView.findViewById(ViewIds.tv_total_distance);
        distanceValue = rootView.findViewById(ViewIds.tv_distance_value);
        totalCalcLabel = rootView.findViewById(ViewIds.tv_total_calc);
        calcValue = rootView.findViewById(ViewIds.tv_calc_value);
        goalLayout = rootView.findViewById(ViewIds.rl_goal);
        goalValue = rootView.findViewById(ViewIds.tv_goal_value);

        progressText = rootView.findViewById(ViewIds.tv_progress);
        progressCircle = rootView.findViewById(ViewIds.cp_progress);

        walkLayout = rootView.findViewById(ViewIds.rl_walk);
        walkGoalLayout = rootView.findViewById(ViewIds.rl_walk_goal);
        walkGoalValue = rootView.findViewById(ViewIds.tv_walk_goal_value);

        walkView = rootView.findViewById(ViewIds.sv_walk);
        walkDesText = rootView.findViewById(ViewIds.tv_walk_des);

        // This fragment is the click listener for all five views, and onClick tells them apart by
        // view id.
        dateText.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        goalLayout.setOnClickListener(this);
        walkGoalLayout.setOnClickListener(this);

        dayPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d(tag, "onPageSelected" + position + "size  = " + dayList.size());
                // currentPosition is set before the bounds check, so the response callbacks aim at
                // the page just chosen.
                currentPosition = position;

                if (dayList == null || currentPosition > dayList.size() - 1) {
                    return;
                }

                if (type == 0) {
                    StepDay dayData = (StepDay) dayList.get(position);
                    selectedDate = dayData.getDate();
                    dateText.setText(DateUtils.formatDateString(selectedDate, getString(StringResourceIds.app_date_format)));
                    // Day mode is the only branch that also tells the host activity about the
                    // newly selected date, so the fragments of other types can follow it.
                    presenter.loadDayStep(selectedDate, 1000);
                    ((StepDetailActivity) getActivity()).updateAllFragments(0, selectedDate);
                } else if (type == 1) {
                    StepDay dayData = (StepDay) dayList.get(position);

                    startDate = dayData.getDate();
                    // The week range is the page's start plus 6 days. Both ends are converted to
                    // milliseconds only to build the header text, which joins the two formatted
                    // dates with a dash.
                    endDate = DateUtils.addDays(6, startDate);

                    long beginT = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
                    long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");

                    dateText.setText(DateUtils.formatMillis(beginT + "", context.getString(StringResourceIds.app_date_format3)) + "-" + DateUtils.formatMillis(endT + "", context.getString(StringResourceIds.app_date_format3)));
                    presenter.loadWeekStep(startDate, endDate, 1000);
                } else if (type == 2) {
                    StepDay dayData = (StepDay) dayList.get(position);
                    startDate = dayData.getDate();
                    // For example, a 31-day month starting on the 1st gives an endDate of the
                    // 31st, and the header shows only the month.
                    endDate = DateUtils.addDays(DateUtils.getDaysInMonth(startDate) - 1, startDate);
                    long beginT = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
                    dateText.setText(DateUtils.formatMillis(beginT + "", context.getString(StringResourceIds.app_date_format2)));
                    presenter.loadMonthStep(startDate, endDate, 1000);
                } else if (type == 3) {
                    //一年
                    StepDay dayData = (StepDay) dayList.get(position);

                    startDate = dayData.getDate();
                    endDate = DateUtils.getYearEndDate(startDate);
                    long beginT = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
                    dateText.setText(DateUtils.formatYear(beginT + ""));
                    presenter.loadYearStep(startDate, endDate, 1000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initData() {
        // initDateRange must run before initPager, because week, month and year pages are built
        // from the startDate it sets.
        initDateRange();
        stepGoal = (int) SPUtils.get(context, "step_goal", 5000);
        goalValue.setText("" + stepGoal);

        walkGoal = (int) SPUtils.get(context, "walk_goal2", 100);
        walkGoalValue.setText("" + walkGoal);
        // Day mode shows totals, while the other modes show averages under the same two value
        // views.
        if (type == 0) {
            totalDistanceLabel.setText(context.getString(StringResourceIds.app_total_distance));
            totalCalcLabel.setText(context.getString(StringResourceIds.total_consumption));
        } else {
            totalDistanceLabel.setText(context.getString(StringResourceIds.app_avg_distance));
            totalCalcLabel.setText(context.getString(StringResourceIds.app_avg_calorie));
        }

        // The goal and walk sections start hidden, and nothing in this fragment shows them again.
        goalLayout.setVisibility(View.INVISIBLE);
        walkLayout.setVisibility(View.INVISIBLE);
        walkDesText.setVisibility(View.INVISIBLE);

        initPager();
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ViewIds.tv_date) {
            showDatePicker(selectedDate);
        } else if (v.getId() == ViewIds.iv_pre) {
            // Both arrows move one page within the range 0 to size-1. setCurrentItem then fires
            // onPageSelected, which loads that page's data.
            if (currentPosition > 0) {
                currentPosition--;
                dayPager.setCurrentItem(currentPosition);
            }
        } else if (v.getId() == ViewIds.iv_next) {
            // Steps forward one page, up to the last page.
            if (currentPosition < dayList.size() - 1) {
                currentPosition++;
                dayPager.setCurrentItem(currentPosition);
            }
        } else if (v.getId() == ViewIds.rl_goal) {
            showStepGoalDialog(stepGoal);
        } else if (v.getId() == ViewIds.rl_walk_goal) {
            showWalkGoalDialog(walkGoal);
        }
    }

    @Override
    public void onResponseStepData(HealthStepDetailData stepDetailData) {
        LogUtils.d(tag, "onResponseDayStepData" + stepDetailData.toString());

        if (dayList != null && currentPosition <= dayList.size() - 1) {
            StepDay dayData = (StepDay) dayList.get(currentPosition);
            dayData.setStepData(stepDetailData);
            dayData.setFlag(true);

            if (type == 1) {
                weekAdapter.notifyDataSetChanged();
            } else if (type == 2) {
                monthAdapter.notifyDataSetChanged();
            } else {
                yearAdapter.notifyDataSetChanged();
            }
        }


        int totalStep = stepDetailData.getStep();
        // With zero steps, distance and calories show "--" instead of zero values. Both are
        // rounded to 2 decimal places.
        if (totalStep > 0) {
            distanceValue.setText("" + NumberUtils.round(stepDetailData.getDistance(), 2));
            calcValue.setText("" + NumberUtils.round(stepDetailData.getCalorie(), 2));
        } else {
            resetStepViews();
        }
    }

    /**
     * Clears the summary to "--" and zero progress, and gives the walk view 24 zeros, one for each
     * hour of the day.
     */
    private void resetStepViews() {
        distanceValue.setText("--");
        calcValue.setText("--");
        progressText.setText("--");

        progressCircle.setValue(0);
        List data = new ArrayList();
        for (int i = 0; i < 24; i++) {
            data.add(0);
        }
        walkView.setData(data, 100);
    }

    @Override
    public void onResponseDayStepData(HealthStepDetailData stepDetailData) {
        LogUtils.d(tag, "onResponseDayStepData" + stepDetailData.toString());

        if (dayList != null && currentPosition <= dayList.size() - 1) {
            StepDay dayData = (StepDay) dayList.get(currentPosition);
            dayData.setStepData(stepDetailData);
            dayData.setFlag(true);

            dayAdapter.notifyDataSetChanged();
        }

        int totalStep = stepDetailData.getStep();
        if (totalStep > 0) {
            distanceValue.setText("" + NumberUtils.round(stepDetailData.getDistance(), 2));
            calcValue.setText("" + NumberUtils.round(stepDetailData.getCalorie(), 2));
        } else {
            resetStepViews();
            // Returning here skips the progress and walk calculation when there are no steps,
            // since resetStepViews has already cleared them.
            return;
        }

        //设置步数进度
        int percent = Math.round((float) totalStep / (float) stepGoal * 100F);
        progressText.setText(percent + "%");
        progressCircle.setValue(percent);

        //设置步行曲线：每小时取第一条数据，达到步行目标记为1
        List<ColumnChartView.ValueBean> step = stepDetailData.getDataList();
        List data = new ArrayList();
        for (int index = 0; index < 24; index++) {
            boolean walkFlag = false;
            Iterator iterator = step.iterator();
            while (iterator.hasNext()) {
                ColumnChartView.ValueBean stepData = (ColumnChartView.ValueBean) iterator.next();
                // Entry times are in minutes, so dividing by 60 gives the hour. For example, 615
                // falls in hour 10.
                int hour = stepData.getTime() / 60;
                int stepNum = stepData.getData();
                if(hour == index) {

                    if (stepNum >= walkGoal) {
                        walkFlag = true;
                    }
                    // Only the first entry found for an hour counts. With a walk goal of 100, a
                    // first entry of 120 steps at 10:15 sets hour 10 to 1, whatever later entries
                    // in that hour hold.
                    break;
                }
            }
            if (walkFlag) {
                data.add(1);
            } else {
                data.add(0);
            }
        }
        // The list always has 24 entries of 0 or 1, in hour order.
        walkView.setData(data, 100);
    }

    @Override
    public void onResponseDayBloodData(HealthBloodDetailData healthBloodDetailData) {

    }

    @Override
    public void onResponseWeekOrMonthBloodData(HealthBloodDetailData healthBloodResponseData) {

    }

    @Override
    public void onResponseDayGlucoseData(HealthGlucoseDetailData healthGlucoseDetailData) {

    }

    @Override
    public void onResponseWeekOrMonthGlucoseData(HealthGlucoseDetailData healthGlucoseDetailData) {

    }

    @Override
    public void onResponseDayHeartData(HealthHeartDetailData healthHeartDetailData) {

    }

    @Override
    public void onResponseWeekOrMonthHeartData(HealthHeartDetailData healthHeartHistoryData) {

    }

    @Override
    public void onResponseDayOxygenData(HealthOxygenDetailData healthOxygenDetailData) {

    }

    @Override
    public void onResponseWeekOrMonthOxygenData(HealthOxygenDetailData healthOxygenHistoryData) {

    }

    @Override
    public void onResponseDaySleepData(HealthSleepDetailData healthSleepDetailData) {

    }

    @Override
    public void onResponseWeekOrMonthSleepData(HealthSleepDetailData healthSleepDetailDataList) {

    }

    @Override
    protected OxygenPresenter createPresenter() {
        return new OxygenFragmentPresenter(this);
    }
}
