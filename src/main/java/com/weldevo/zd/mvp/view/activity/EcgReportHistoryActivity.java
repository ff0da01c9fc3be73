package com.weldevo.zd.mvp.view.activity;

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
import com.weldevo.zd.R;
import com.weldevo.zd.adapter.EcgReportAdapter;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.bean.dao.EcgReportData;
import com.weldevo.zd.mvp.Contract.MtkEcgContract;
import com.weldevo.zd.mvp.presenter.MtkEcgPresenter;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Lists ECG reports for a day, a week or a month, chosen by tab. The arrows step the range back or
 * forward, but never past the range holding today.
 */
public class EcgReportHistoryActivity extends BaseBluetoothDataActivity<MtkEcgContract.IMtkEcgPresenter> implements MtkEcgContract.IMtkEcgView, OnTabSelectListener, EcgReportAdapter.OnItemClickListener {
    private static final String TAG = "EcgReportHistoryActivity";
    private ConstraintLayout mEmptySportLayout;
    private RecyclerView mEcgRecyclerView;
    private TextView mDateTv;
    /**
     * These values equal the tab indexes of mTitles, because onTabSelect stores the tab position
     * straight into mPosition.
     */
    private static final int DAY = 0;
    private static final int WEEK = 1;
    private static final int MONTH = 2;
    private int mPosition;
    /**
     * These are the forward limits for turn_right: today, the end of the current week and the end
     * of the current month, set in initDate.
     */
    private long mDayCurrentTimeStamp;
    private long mWeekCurrentTimeStamp;
    private long mMonthCurrentTimeStamp;
    private String mCurrentDay;
    private String mCurrentDayToday;
    private String mWeekStartDay;
    private String mWeekEndDay;
    private String mMonthStartDay;
    private String mMonthEndDay;
    private TextView mTipTv;

    /**
     * All day strings are kept in this yyyy-MM-dd form. getLastDay, getNextDay, getWeekDay and
     * getMonthDay parse them back with this format.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);

    private List<EcgReportData> mEcgReportDataList = new ArrayList<>();
    private EcgReportAdapter mAdapter;

    public static void startEcgReportHistoryActivity(Context context){
        Intent intent = new Intent(context,EcgReportHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_mkt_ecg_report_history;
    }

    @Override
    protected MtkEcgContract.IMtkEcgPresenter createPresenter() {
        return new MtkEcgPresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        SegmentTabLayout rgTabLayout = findViewById(R.id.ecg_history_tabLayout);
        mEcgRecyclerView = findViewById(R.id.ecg_list_recyclerView);
        mDateTv = findViewById(R.id.ecg_select_day_tv);
        mTipTv = findViewById(R.id.ecg_history_tip);
        mEmptySportLayout = findViewById(R.id.ecg_list_empty_layout);

        String[] mTitles = {getString(R.string.string_day), getString(R.string.string_week), getString(R.string.string_month)};

        rgTabLayout.setTabData(mTitles);
        rgTabLayout.setCurrentTab(mPosition);
        findViewById(R.id.turn_right).setOnClickListener(this);
        findViewById(R.id.turn_left).setOnClickListener(this);
        rgTabLayout.setOnTabSelectListener(this);

        mAdapter = new EcgReportAdapter(mContext,mEcgReportDataList);
        mAdapter.setOnItemClickListener(this);
        mEcgRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mEcgRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle(getString(R.string.ecg_detection));
        initDate();
        initTitle();
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData already set mCurrentDayToday, so the first resume requests nothing more. If the
        // date has changed since then, all ranges are reset to the new today and reloaded.
        if(!DateUtils.getCurrentDate(new Date()).equals(mCurrentDayToday)){
            initDate();
            initTitle();
            requestData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.turn_right:
                if (mPosition == DAY) {
                    // The break inside each over-limit branch leaves the whole switch, so the
                    // title and data are not reloaded when the step is refused.
                    String tmpDay = getNextDay(mCurrentDay);
                    long tmpDate = DateUtils.string2Millis(tmpDay);
                    if (tmpDate > mDayCurrentTimeStamp) {
                        Toast.makeText(mContext, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        mCurrentDay = tmpDay;
                    }
                } else if (mPosition == WEEK) {
                    // The day after the week's end lies in the next week, and getWeekDay
                    // recomputes both of that week's bounds. The day after the current week's end
                    // exceeds mWeekCurrentTimeStamp, so the step is refused.
                    String tmpDay = getNextDay(mWeekEndDay);
                    long tmpDate = DateUtils.string2Millis(tmpDay);
                    if (tmpDate > mWeekCurrentTimeStamp) {
                        Toast.makeText(mContext, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        getWeekDay(tmpDay);
                    }

                } else if (mPosition == MONTH) {
                    // Months step the same way as weeks, using the day after the month's end.
                    String tmpDay = getNextDay(mMonthEndDay);
                    long tmpDate = DateUtils.string2Millis(tmpDay);
                    if (tmpDate > mMonthCurrentTimeStamp) {
                        Toast.makeText(mContext, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        getMonthDay(tmpDay);
                    }
                }
                initTitle();
                requestData();
                break;
            case R.id.turn_left:
                // Stepping back has no lower limit.
                if (mPosition == DAY) {
                    mCurrentDay = getLastDay(mCurrentDay);
                } else if (mPosition == WEEK) {
                    // The day before the week's start lies in the previous week. Months step back
                    // the same way.
                    getWeekDay(getLastDay(mWeekStartDay));
                } else if (mPosition == MONTH) {
                    getMonthDay(getLastDay(mMonthStartDay));
                }
                initTitle();
                requestData();
                break;
        }
    }

    @Override
    public void onSaveEcgReportDataSuccess(EcgReportData mktEcgFiltrateData) {

    }

    @Override
    public void onSaveEcgReportDataFail() {

    }

    @Override
    public void onRequestEcgReportDataSuccess(EcgReportData mktEcgFiltrateData) {

    }

    @Override
    public void onRequestEcgReportDataSuccess(List<EcgReportData> dataList) {
        mEmptySportLayout.setVisibility(View.GONE);
        mEcgRecyclerView.setVisibility(View.VISIBLE);
        // The size is taken before clear() so the removal notice covers the rows that were
        // actually shown.
        int count = mEcgReportDataList.size();
        mEcgReportDataList.clear();
        mAdapter.notifyItemRangeRemoved(0,count);
        mEcgReportDataList.addAll(dataList);
        mAdapter.notifyItemRangeChanged(0,mEcgReportDataList.size());
        mTipTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestEcgReportDataEmpty() {
        mEmptySportLayout.setVisibility(View.VISIBLE);
        mEcgRecyclerView.setVisibility(View.GONE);
        int count = mEcgReportDataList.size();
        mEcgReportDataList.clear();
        mAdapter.notifyItemRangeRemoved(0,count);
        mTipTv.setVisibility(View.GONE);
    }

    @Override
    public void onTabSelect(int position) {
        this.mPosition = position;
        initTitle();
        requestData();
    }

    @Override
    public void onTabReselect(int position) {

    }
    @Override
    public void onItemClick(List<EcgReportData> dataList, int position) {
        // Opens the detail screen for the tapped report, passing its id and dateTimes.
        EcgReportDetailActivity.startEcgReportDetailActivity(mContext,dataList.get(position).getId(),dataList.get(position).getDateTimes());
    }

    private void initDate() {
        // mCurrentDayToday records the day the ranges were built, which onResume compares against.
        // This string is parsed with simpleDateFormat, so it has to be in yyyy-MM-dd form.
        mCurrentDay = mCurrentDayToday = DateUtils.getCurrentDate(new Date());
        getWeekDay(mCurrentDay);
        getMonthDay(mCurrentDay);
        //时间戳
        mDayCurrentTimeStamp = DateUtils.string2Millis(mCurrentDay);
        // This must run after getWeekDay and getMonthDay, because they set the end days these
        // limits come from.
        mWeekCurrentTimeStamp = DateUtils.string2Millis(mWeekEndDay);
        mMonthCurrentTimeStamp = DateUtils.string2Millis(mMonthEndDay);
    }

    private String getLastDay(String currentDay) {
        Calendar calendar = Calendar.getInstance();
        try {
            // If parsing fails, the stack trace is printed and the calendar keeps the current
            // time. The result is then yesterday relative to now, and getNextDay behaves the same
            // way.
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
            // If parsing fails, the week bounds keep their previous values. getMonthDay does the
            // same for the month bounds.
            mWeekStartDay = simpleDateFormat.format(DateUtils.getThisWeekFirstDay(calendar.getTime()));
            mWeekEndDay = simpleDateFormat.format(DateUtils.getThisWeekEndDay(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "mWeekStartDay = " + mWeekStartDay + " ; mWeekEndDay = " + mWeekEndDay);
    }

    private void getMonthDay(String currentDay) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(Objects.requireNonNull(simpleDateFormat.parse(currentDay)));
            mMonthStartDay = simpleDateFormat.format(DateUtils.getThisMonthFirstDay(calendar.getTime()));
            mMonthEndDay = simpleDateFormat.format(DateUtils.getThisMonthLastDay(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "mMonthStartDay = " + mMonthStartDay + " ; mMonthEndDay = " + mMonthEndDay);
    }

    private void initTitle() {
        if (mPosition == DAY) {
            // Dashes become slashes because the week title uses "-" to join its two dates.
            mDateTv.setText(mCurrentDay.replace("-", "/"));
        } else if (mPosition == WEEK) {
            mDateTv.setText(mWeekStartDay.replace("-", "/") + "-" + mWeekEndDay.replace("-", "/"));
        } else if (mPosition == MONTH) {
            // The title takes the year from the start day and the month from the end day, giving
            // yyyy-MM.
            String[] startDays = mMonthStartDay.split("-");
            String[] endDays = mMonthEndDay.split("-");
            mDateTv.setText(startDays[0] + "-" + endDays[1]);
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        if (mPresenter != null) {
            if (mPosition == DAY) {
                // A single day is requested as a range whose start and end are the same date.
                mPresenter.requestEcgReportData(mCurrentDay, mCurrentDay);
            } else if (mPosition == WEEK) {
                mPresenter.requestEcgReportData(mWeekStartDay, mWeekEndDay);
            } else if (mPosition == MONTH) {
                mPresenter.requestEcgReportData(mMonthStartDay, mMonthEndDay);
            }
        }
    }

}
