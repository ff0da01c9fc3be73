/*
 * Shows stored ECG reports for one day, one week or one month, chosen with a three-tab segment
 * control, and lets the user step that period back and forth with two arrow buttons. The bounds of
 * each period are kept as yyyy-MM-dd strings, and forward steps are capped at the period that
 * contains today. A tab change, an accepted arrow step or a day rollover seen in onResume redraws
 * the title through initTitle and asks the presenter for reports between a start and an end
 * string. The presenter answers through showEcgList or showHealthEmptyState, which swap the list
 * and the empty layout, and tapping a row opens the detail screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.adapter.EcgReportAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.mvp.presenter.EcgReportPresenter;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;

import contract.EcgReportContract;
import mvp.contract.EcgReportView2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class EcgReportHistoryActivity extends BaseBluetoothDataActivity<EcgReportContract> implements EcgReportView2, OnTabSelectListener, EcgReportAdapter.OnItemClickListener {
    private static final String TAG = "EcgReportHistoryActivity";
    private ConstraintLayout mEmptySportLayout;
    private RecyclerView mEcgRecyclerView;
    private TextView mDateTv;
    /**
     * These values are tab indexes and must follow the order of mTitles in initEvent: day, week,
     * then month.
     */
    private static final int DAY = 0;
    private static final int WEEK = 1;
    private static final int MONTH = 2;
    /**
     * The selected tab, which is 0 (DAY) until onTabSelect changes it; initTitle, requestData and
     * onClick all branch on it.
     */
    private int mPosition;
    /**
     * Upper limits for forward navigation, set only in initDate: today, the last day of this week
     * and the last day of this month, each parsed to epoch millis.
     */
    private long mDayCurrentTimeStamp;
    private long mWeekCurrentTimeStamp;
    private long mMonthCurrentTimeStamp;
    /**
     * mCurrentDay is the day being viewed, while mCurrentDayToday keeps the date initDate ran on
     * so that onResume can tell when the calendar day has changed.
     */
    private String mCurrentDay;
    private String mCurrentDayToday;
    /**
     * Inclusive bounds of the week and month being viewed, rewritten together by getWeekDay and
     * getMonthDay.
     */
    private String mWeekStartDay;
    private String mWeekEndDay;
    private String mMonthStartDay;
    private String mMonthEndDay;
    private TextView mTipTv;

    /**
     * Matches the yyyy-MM-dd strings that initTitle splits on "-" and that requestData passes to
     * the presenter.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);

    /**
     * The adapter gets this same list object, so showEcgList and showHealthEmptyState edit it in
     * place and then notify the adapter rather than replacing it.
     */
    private List<EcgReportData> mEcgReportDataList = new ArrayList<>();
    private EcgReportAdapter mAdapter;

    public static void start(Context context){
        Intent intent = new Intent(context,EcgReportHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mkt_ecg_report_history;
    }

    @Override
    protected EcgReportContract createPresenter() {
        return new EcgReportPresenter(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        SegmentTabLayout rgTabLayout = findViewById(R.id.ecg_history_tabLayout);
        mEcgRecyclerView = findViewById(R.id.ecg_list_recyclerView);
        mDateTv = findViewById(R.id.ecg_select_day_tv);
        mTipTv = findViewById(R.id.ecg_history_tip);
        mEmptySportLayout = findViewById(R.id.ecg_list_empty_layout);

        String[] mTitles = {getString(R.string.string_day), getString(R.string.string_week), getString(R.string.string_month)};

        rgTabLayout.setTabData(mTitles);
        // Restores the highlighted tab from mPosition, which is DAY on a fresh start.
        rgTabLayout.setCurrentTab(mPosition);
        findViewById(R.id.turn_right).setOnClickListener(this);
        findViewById(R.id.turn_left).setOnClickListener(this);
        rgTabLayout.setOnTabSelectListener(this);

        mAdapter = new EcgReportAdapter(context,mEcgReportDataList);
        mAdapter.setOnItemClickListener(this);
        mEcgRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mEcgRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle(getString(R.string.ecg_detection));
        // initDate has to run first, because initTitle and requestData read the date strings it
        // fills and would fail on null.
        initDate();
        initTitle();
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the activity was left open past midnight, this resets every period to the one that
        // contains the new today and reloads the data, which also drops any period the user had
        // stepped to.
        if(!DateUtils.formatDate(new Date()).equals(mCurrentDayToday)){
            initDate();
            initTitle();
            requestData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Moving forward takes the day after the current period ends and refuses the step if that
        // day is past the matching limit from initDate; for a week, the day after this week's last
        // day is later than mWeekCurrentTimeStamp, so the toast appears.
        if (id == R.id.turn_right) {
                if (mPosition == DAY) {
                    // The return inside each over-limit branch leaves onClick, so the title and
                    // data are not reloaded when the step is refused.
                    String tmpDay = getNextDay(mCurrentDay);
                    long tmpDate = DateUtils.parseMillis(tmpDay, DateUtils.DATE);
                    if (tmpDate > mDayCurrentTimeStamp) {
                        Toast.makeText(context, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        mCurrentDay = tmpDay;
                    }
                } else if (mPosition == WEEK) {
                    String tmpDay = getNextDay(mWeekEndDay);
                    long tmpDate = DateUtils.parseMillis(tmpDay, DateUtils.DATE);
                    if (tmpDate > mWeekCurrentTimeStamp) {
                        Toast.makeText(context, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The day after the current week's end falls in the next week, so
                        // getWeekDay on it moves both week bounds forward by one week.
                        getWeekDay(tmpDay);
                    }

                } else if (mPosition == MONTH) {
                    String tmpDay = getNextDay(mMonthEndDay);
                    long tmpDate = DateUtils.parseMillis(tmpDay, DateUtils.DATE);
                    if (tmpDate > mMonthCurrentTimeStamp) {
                        Toast.makeText(context, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Likewise, the first day of the next month, passed to getMonthDay, gives
                        // that month's start and end.
                        getMonthDay(tmpDay);
                    }
                }
                initTitle();
                requestData();
        } else if (id == R.id.turn_left) {
                // Moving back has no lower limit; each period steps back by taking the day before
                // its start and recomputing the bounds around it.
                if (mPosition == DAY) {
                    mCurrentDay = getLastDay(mCurrentDay);
                } else if (mPosition == WEEK) {
                    getWeekDay(getLastDay(mWeekStartDay));
                } else if (mPosition == MONTH) {
                    getMonthDay(getLastDay(mMonthStartDay));
                }
                initTitle();
                requestData();
        }
    }

    @Override
    public void saveEcgReport(EcgReportData mktEcgFiltrateData) {

    }

    @Override
    public void showEcgLoading() {

    }

    @Override
    public void showEcgReport2(EcgReportData mktEcgFiltrateData) {

    }

    @Override
    public void showEcgList(List dataList) {
        mEmptySportLayout.setVisibility(View.GONE);
        mEcgRecyclerView.setVisibility(View.VISIBLE);
        // The old size is read before clear so the removal notice covers exactly the rows the
        // adapter last showed, and then the new rows are announced as inserted at index 0.
        int count = mEcgReportDataList.size();
        mEcgReportDataList.clear();
        mAdapter.notifyItemRangeRemoved(0,count);
        mEcgReportDataList.addAll(dataList);
        mAdapter.notifyItemRangeInserted(0,mEcgReportDataList.size());
        mTipTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHealthEmptyState() {
        // Empties the list and hides both the RecyclerView and the tip, so the empty layout is all
        // that shows.
        mEmptySportLayout.setVisibility(View.VISIBLE);
        mEcgRecyclerView.setVisibility(View.GONE);
        int count = mEcgReportDataList.size();
        mEcgReportDataList.clear();
        mAdapter.notifyItemRangeRemoved(0,count);
        mTipTv.setVisibility(View.GONE);
    }

    @Override
    public void onTabSelect(int position) {
        // Changing tabs keeps all the stored bounds; it only changes which pair initTitle and
        // requestData use.
        this.mPosition = position;
        initTitle();
        requestData();
    }

    @Override
    public void onTabReselect(int position) {

    }
    @Override
    public void onItemClick(List<EcgReportData> dataList, int position) {
        // Opens the detail screen with the id and dateTimes of the tapped row, taken from the list
        // the adapter passed in.
        EcgReportDetailActivity.start(context,dataList.get(position).getId(),dataList.get(position).getDateTimes());
    }

    private void initDate() {
        // Both fields get the same formatted string, so mCurrentDay starts on today and
        // mCurrentDayToday records when this ran.
        mCurrentDay = mCurrentDayToday = DateUtils.formatDate(new Date());
        getWeekDay(mCurrentDay);
        getMonthDay(mCurrentDay);
        //时间戳
        mDayCurrentTimeStamp = DateUtils.parseMillis(mCurrentDay, DateUtils.DATE);
        // Limits are the last day of the current week and month, so stepping forward is allowed
        // until the period that contains today is on screen.
        mWeekCurrentTimeStamp = DateUtils.parseMillis(mWeekEndDay, DateUtils.DATE);
        mMonthCurrentTimeStamp = DateUtils.parseMillis(mMonthEndDay, DateUtils.DATE);
    }

    private String getLastDay(String currentDay) {
        Calendar calendar = Calendar.getInstance();
        try {
            // If parsing fails the Calendar keeps the current time, so the result is one day
            // before today rather than one day before the input; getNextDay behaves the same way.
            calendar.setTime(Objects.requireNonNull(simpleDateFormat.parse(currentDay)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DATE, -1);

        return simpleDateFormat.format(calendar.getTime());
    }

    private String getNextDay(String currentDay) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(Objects.requireNonNull(simpleDateFormat.parse(currentDay)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DATE, 1);

        return simpleDateFormat.format(calendar.getTime());
    }

    private void getWeekDay(String currentDay) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(Objects.requireNonNull(simpleDateFormat.parse(currentDay)));
            // The week's first and last days come from DateUtils; if parsing throws, neither field
            // is changed and the log line shows the old values.
            mWeekStartDay = simpleDateFormat.format(DateUtils.getWeekFirstDay(calendar.getTime()));
            mWeekEndDay = simpleDateFormat.format(DateUtils.getWeekLastDay(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.i(TAG, "mWeekStartDay = " + mWeekStartDay + " ; mWeekEndDay = " + mWeekEndDay);
    }

    private void getMonthDay(String currentDay) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(Objects.requireNonNull(simpleDateFormat.parse(currentDay)));
            // Same pattern as getWeekDay: both month bounds are set together, or neither is set if
            // parsing fails.
            mMonthStartDay = simpleDateFormat.format(DateUtils.getMonthFirstDay(calendar.getTime()));
            mMonthEndDay = simpleDateFormat.format(DateUtils.getMonthLastDay(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.i(TAG, "mMonthStartDay = " + mMonthStartDay + " ; mMonthEndDay = " + mMonthEndDay);
    }

    private void initTitle() {
        if (mPosition == DAY) {
            // Day shows yyyy/MM/dd, and week shows the two bounds with slashes joined by "-".
            mDateTv.setText(mCurrentDay.replace("-", "/"));
        } else if (mPosition == WEEK) {
            mDateTv.setText(mWeekStartDay.replace("-", "/") + "-" + mWeekEndDay.replace("-", "/"));
        } else if (mPosition == MONTH) {
            String[] startDays = mMonthStartDay.split("-");
            String[] endDays = mMonthEndDay.split("-");
            // Month shows the year from the start date and the month number from the end date,
            // giving a yyyy-MM label.
            mDateTv.setText(startDays[0] + "-" + endDays[1]);
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Without a presenter nothing is requested and the list keeps its current contents; the
        // day view sends the same date as both start and end.
        if (presenter != null) {
            if (mPosition == DAY) {
                presenter.queryReportsByDate(mCurrentDay, mCurrentDay);
            } else if (mPosition == WEEK) {
                presenter.queryReportsByDate(mWeekStartDay, mWeekEndDay);
            } else if (mPosition == MONTH) {
                presenter.queryReportsByDate(mMonthStartDay, mMonthEndDay);
            }
        }
    }

}
