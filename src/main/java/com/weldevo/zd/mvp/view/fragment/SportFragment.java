/*
 * Shows exercise records for a chosen day, week or month, with totals and a list. The tab index in
 * mPosition picks which pair of "yyyy-MM-dd" bounds requestData sends to the presenter, optionally
 * with a sport-type filter held in mType. The presenter answers through the onResponse callbacks,
 * which fill the totals, replace the adapter's rows and rebuild the type choices that the
 * drop-down popup offers. The left and right arrows shift the period by parsing and stepping date
 * strings, and a forward move may not pass the period that contains today. Pull-to-refresh posts
 * EventBus messages to start a device sync, then waits for a success or time-out message to end
 * the refresh and reload.
 */
package com.weldevo.zd.mvp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.weldevo.zd.R;
import com.weldevo.zd.adapter.SportAdapter;
import com.weldevo.zd.adapter.SportTypePopupAdapter;
import com.weldevo.zd.base.BaseBluetoothDataFragment;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.bean.sport.SportTypeEntity;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.AutoSynHealthData;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.mvp.Contract.SportContract;
import com.weldevo.zd.mvp.presenter.SportPresenter;
import com.weldevo.zd.mvp.view.activity.SportDetailActivity;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.WindowUtils;
import com.weldevo.zd.widgets.CommonPopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class SportFragment extends BaseBluetoothDataFragment<SportContract.ISportPresenter> implements SportContract.ISportView,
        OnTabSelectListener, SportAdapter.OnItemClickListener, OnRefreshListener {

    private static final String TAG = "SportFragment";

    /**
     * These values follow the order of the tab titles built in initView, so a tab position can be
     * stored directly in mPosition.
     */
    private static final int DAY = 0;
    private static final int WEEK = 1;
    private static final int MONTH = 2;
    /**
     * Index of the selected tab. It starts at 0 (DAY) and decides which date bounds initTitle,
     * requestData and onResponseSportData use.
     */
    private int mPosition;
    private TextView mDateTv;
    private TextView mTotalDistanceTv;
    private TextView mTotalDistanceUnitTv;
    private TextView mTotalCountTv;
    private TextView mTotalDurationTv;
    private TextView mTotalCalorieTv;
    private ImageView mSportTypeIv;
    private TextView mSportType;
    private ConstraintLayout mEmptySportLayout;

    private RefreshLayout mRefreshLayout;
    private RecyclerView mSportRecyclerView;
    private SportAdapter mAdapter;

    /**
     * All dates are "yyyy-MM-dd" strings in the pattern simpleDateFormat parses. mCurrentDayToday
     * records the date on which initDate last ran, so onResume can notice a change of day.
     */
    private String mCurrentDay;
    private String mWeekStartDay;
    private String mWeekEndDay;
    private String mMonthStartDay;
    private String mMonthEndDay;
    private String mCurrentDayToday;

    /**
     * Millisecond values of today, of the end of this week and of the end of this month, taken in
     * initDate. The right arrow refuses any step whose new day lies beyond the matching limit.
     */
    private long mDayCurrentTimeStamp;
    private long mWeekCurrentTimeStamp;
    private long mMonthCurrentTimeStamp;

    private TextView mSportListDescTv;

    private CommonPopupWindow mPopupWindow;


    // -1 表示全部运动类型
    private int mType = -1;
    /**
     * This is the same list object the adapter is built with, so it is cleared and refilled in
     * place and never replaced.
     */
    private List<SportDetailData> mSportDataList = new ArrayList<>();
    /**
     * Choices shown in the type popup. Each rebuild puts the -1 "all sports" entry first.
     */
    private List<SportTypeEntity> mSportTypeList = new ArrayList<>();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Set when onRefresh starts a sync and cleared by the success or time-out message, so a second
     * pull cannot start another sync in the meantime.
     */
    private boolean isSync = false;


    @Override
    protected SportContract.ISportPresenter createPresenter() {
        return new SportPresenter(this);
    }

    @Override
    protected void initPrepare() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_sport;
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        // initDate must set the date strings before initTitle and requestData read them.
        // initMetric writes to a view, so the views must already be bound.
        initMetric();

        initDate();

        initTitle();

        if (mPresenter != null) {
            // The answer arrives in onResponseAllSportData or onResponseAllSportEmptyData. Both
            // rebuild the filter choices and reset mType to -1.
            mPresenter.requestAllSportData();
        }

        requestData();
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();

    }

    @Override
    public void onResume() {
        super.onResume();
        // If the calendar date has changed since initDate last ran, for example when the screen
        // stays open past midnight, everything is set up again so the new today becomes the
        // forward limit.
        if (!DateUtils.getCurrentDate(new Date()).equals(mCurrentDayToday)) {
            initData();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        SegmentTabLayout tabLayout = mView.findViewById(R.id.sport_date_tabLayout);
        mRefreshLayout = mView.findViewById(R.id.health_refreshLayout);

        mSportRecyclerView = mView.findViewById(R.id.sport_list_recyclerView);
        mDateTv = mView.findViewById(R.id.sport_select_day_tv);
        mTotalDistanceTv = mView.findViewById(R.id.total_distance_value);
        mTotalDistanceUnitTv = mView.findViewById(R.id.total_distance_unit);
        mTotalCountTv = mView.findViewById(R.id.total_count_value);
        mTotalDurationTv = mView.findViewById(R.id.total_duration_value);
        mTotalCalorieTv = mView.findViewById(R.id.total_calorie_value);

        mSportType = mView.findViewById(R.id.sport_type);
        mSportTypeIv = mView.findViewById(R.id.sport_type_iv);

        mEmptySportLayout = mView.findViewById(R.id.sport_list_empty_layout);
        mSportListDescTv = mView.findViewById(R.id.sport_list_desc);

        String[] titles = new String[]{getString(R.string.string_day),
                getString(R.string.string_week), getString(R.string.string_month)};
        tabLayout.setTabData(titles);
        // mPosition is still 0 on first creation, so the Day tab starts selected.
        tabLayout.setCurrentTab(mPosition);

        mView.findViewById(R.id.turn_right).setOnClickListener(this);
        mView.findViewById(R.id.turn_left).setOnClickListener(this);
        mSportType.setOnClickListener(this);
        mSportTypeIv.setOnClickListener(this);
        tabLayout.setOnTabSelectListener(this);

        mAdapter = new SportAdapter(mContext, mSportDataList);
        mAdapter.setOnItemClickListener(this);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);

        LinearLayoutManager layoutHealthManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //禁止列表自身滚动
                return false;
            }
        };
        mSportRecyclerView.setLayoutManager(layoutHealthManager);
        mSportRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.sport_type_iv:
            case R.id.sport_type:
                showDownPop(mSportType);
                break;
            case R.id.turn_right:
                // In Day view the screen moves one day. The new day is rejected when its millis
                // exceed today's, so the step forward from today shows a toast instead.
                if (mPosition == DAY) {
                    String str = getNextDay(mCurrentDay);
                    if (DateUtils.string2Millis(str) > mDayCurrentTimeStamp) {
                        Toast.makeText(mContext, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mCurrentDay = str;
                } else if (mPosition == WEEK) {
                    // The day after the current week's end is the first day of the next week. It
                    // is rejected when it lies past the end of the week that contains today;
                    // otherwise getWeekDay recomputes both week bounds around it.
                    String mWeekEndDay2 = getNextDay(mWeekEndDay);
                    if (DateUtils.string2Millis(mWeekEndDay2) > mWeekCurrentTimeStamp) {
                        Toast.makeText(mContext, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getWeekDay(mWeekEndDay2);
                } else if (mPosition == MONTH) {
                    // The day after the current month's end is the first of the next month. It is
                    // checked against the end of the current month, and getMonthDay then derives
                    // that month's bounds.
                    String mMonthEndDay2 = getNextDay(mMonthEndDay);
                    if (DateUtils.string2Millis(mMonthEndDay2) > mMonthCurrentTimeStamp) {
                        Toast.makeText(mContext, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getMonthDay(mMonthEndDay2);
                }
                // The title and the data refresh only after a step that is allowed, because each
                // rejected branch returns early.
                initTitle();
                requestData();
                break;

            case R.id.turn_left:
                // Moving back has no lower limit. The day before a week or month start falls in
                // the previous period, and getWeekDay or getMonthDay derive that period's full
                // bounds from it. Each view keeps its own position, so stepping in one does not
                // move the others.
                if (mPosition == DAY) {
                    mCurrentDay = getLastDay(mCurrentDay);
                } else if (mPosition == WEEK) {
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
    public void onTabSelect(int position) {
        // A tab switch keeps each period's stored bounds, so a week chosen earlier shows again
        // instead of the week of the selected day.
        mPosition = position;
        initTitle();
        requestData();
    }

    @Override
    public void onTabReselect(int position) {

    }

    private void initMetric() {
        // Reads the "metric" preference, treating a missing value as true, and picks the unit
        // label to match.
        boolean isMetric = (boolean) SPUtils.get(mContext, "metric", true);
        mTotalDistanceUnitTv.setText(getString(isMetric ? R.string.string_distance_unit
                : R.string.string_distance_unit_metric));
    }

    private void initDate() {
        mCurrentDayToday = DateUtils.getCurrentDate(new Date());
        mCurrentDay = mCurrentDayToday;
        getWeekDay(mCurrentDay);
        getMonthDay(mCurrentDay);
        // The forward limits are set only here, from the periods that contain today; later
        // navigation never changes them.
        mDayCurrentTimeStamp = DateUtils.string2Millis(mCurrentDay);
        mWeekCurrentTimeStamp = DateUtils.string2Millis(mWeekEndDay);
        mMonthCurrentTimeStamp = DateUtils.string2Millis(mMonthEndDay);
    }

    /**
     * 返回传入日期的前一天
     */
    private String getLastDay(String str) {

        // If parsing fails, the calendar keeps the current time, so the result is the day before
        // now instead of before the input. Calendar.add rolls over month and year, so the first of
        // a month yields the last day of the previous month.
        Calendar calendar = Calendar.getInstance();
        try {
            Date parse = simpleDateFormat.parse(str);
            Objects.requireNonNull(parse);
            calendar.setTime(parse);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * 返回传入日期的后一天
     */
    private String getNextDay(String str) {
        // If parsing fails, the calendar keeps the current time, so the result is tomorrow. The
        // last day of a month yields the first of the next, and the same holds across a year end.
        Calendar calendar = Calendar.getInstance();
        try {
            Date parse = simpleDateFormat.parse(str);
            Objects.requireNonNull(parse);
            calendar.setTime(parse);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * 根据传入日期计算所在周的起止日期
     */
    private void getWeekDay(String str) {
        // Both fields are assigned only after a successful parse, so on a ParseException they keep
        // their previous week bounds.
        Calendar calendar = Calendar.getInstance();
        try {
            Date parse = simpleDateFormat.parse(str);
            Objects.requireNonNull(parse);
            calendar.setTime(parse);

            Date thisWeekFirstDay = DateUtils.getThisWeekFirstDay(calendar.getTime());
            mWeekStartDay = simpleDateFormat.format(thisWeekFirstDay);

            Date thisWeekEndDay = DateUtils.getThisWeekEndDay(calendar.getTime());
            mWeekEndDay = simpleDateFormat.format(thisWeekEndDay);


        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "mWeekStartDay = " + mWeekStartDay + " ; mWeekEndDay = " + mWeekEndDay);
    }

    /**
     * 根据传入日期计算所在月的起止日期
     */
    private void getMonthDay(String str) {
        // As in getWeekDay, a failed parse leaves mMonthStartDay and mMonthEndDay unchanged.
        Calendar calendar = Calendar.getInstance();
        try {
            Date parse = simpleDateFormat.parse(str);
            Objects.requireNonNull(parse);
            calendar.setTime(parse);

            Date thisMonthFirstDay = DateUtils.getThisMonthFirstDay(calendar.getTime());
            mMonthStartDay = simpleDateFormat.format(thisMonthFirstDay);
            Date thisMonthLastDay = DateUtils.getThisMonthLastDay(calendar.getTime());
            mMonthEndDay = simpleDateFormat.format(thisMonthLastDay);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "mMonthStartDay = " + mMonthStartDay + " ; mMonthEndDay = " + mMonthEndDay);
    }

    private void initTitle() {
        if (mPosition == DAY) {
            // The Day title swaps each dash for a slash.
            mDateTv.setText(mCurrentDay.replace("-", "/"));
        } else if (mPosition == WEEK) {
            // The Week title shows both bounds with slashes, joined by a single dash.
            mDateTv.setText(mWeekStartDay.replace("-", "/") + "-"
                    + mWeekEndDay.replace("-", "/"));
        } else if (mPosition == MONTH) {
            // Takes the year from part 0 of the start and the month from part 1 of the end, so the
            // title reads "yyyy-MM".
            mDateTv.setText(String.format("%s-%s", mMonthStartDay.split("-")[0],
                    mMonthEndDay.split("-")[1]));
        }
    }


    /**
     * The three-argument form is used only when a type filter is set; -1 means no filter. Nothing
     * is requested while the presenter is null.
     */
    private void requestData() {
        if (mPresenter != null) {
            if (mPosition == DAY) {
                if (mType == -1) {
                    mPresenter.requestSportData(mCurrentDay, mCurrentDay);
                } else {
                    mPresenter.requestSportData(mCurrentDay, mCurrentDay, mType);
                }
            } else if (mPosition == WEEK) {
                if (mType == -1) {
                    mPresenter.requestSportData(mWeekStartDay, mWeekEndDay);
                } else {
                    mPresenter.requestSportData(mWeekStartDay, mWeekEndDay, mType);
                }
            } else if (mPosition == MONTH) {
                if (mType == -1) {
                    mPresenter.requestSportData(mMonthStartDay, mMonthEndDay);
                } else {
                    mPresenter.requestSportData(mMonthStartDay, mMonthEndDay, mType);
                }
            }
        }
    }

    @Override
    public void onResponseSportListData(List<SportDetailData> list) {
        super.onResponseSportListData(list);
        LogUtil.d(TAG, "onResponseSportListData = " + list.toString());

        // A non-empty result shows the list and its heading and hides the empty view;
        // onResponseSportEmptyData does the reverse.
        mEmptySportLayout.setVisibility(View.GONE);
        mSportRecyclerView.setVisibility(View.VISIBLE);
        mSportListDescTv.setVisibility(View.VISIBLE);

        double totalCalorie = 0;
        double distance = 0.0;
        int seconds = 0;
        // Sums over every record. The distance total is divided by 1000, and when not metric it is
        // also multiplied by 0.62137: a sum of 5000 shows "5.0", or "3.1" otherwise. The duration
        // sum is divided by 3600, so 5400 shows "1.5".
        for (SportDetailData sportDetailData : list) {
            seconds = seconds + sportDetailData.getDuration();
            totalCalorie = totalCalorie + sportDetailData.getCalorie();
            distance = distance + sportDetailData.getDistance();
        }

        boolean isMetric = (boolean) SPUtils.get(mContext, "metric", true);
        mTotalDistanceTv.setText(String.format(Locale.ENGLISH, "%.1f", isMetric ?
                (distance * 1.0 / 1000) : (distance * 1.0 / 1000) * 0.62137));
        mTotalDistanceUnitTv.setText(getString(isMetric ? R.string.string_distance_unit :
                R.string.string_distance_unit_metric));

        mTotalCalorieTv.setText(String.format(Locale.ENGLISH, "%.1f", totalCalorie));
        mTotalCountTv.setText(String.valueOf(list.size()));
        mTotalDurationTv.setText(String.format(Locale.ENGLISH, "%.1f", seconds * 1.0 / 3600));

        // The old size is read before clearing, so the removal notice covers exactly the rows that
        // were there. The insert notice then covers the new list's size.
        int size = mSportDataList.size();
        mSportDataList.clear();
        mAdapter.notifyItemRangeRemoved(0, size);
        mSportDataList.addAll(list);
        mAdapter.notifyItemRangeInserted(0, list.size());

        setSportType(list);
    }

    /**
     * Collects the distinct types in the result in ascending order. If the current filter is not
     * among them, for example after moving to a period without that type, the filter falls back to
     * -1. The choice list is rebuilt only when the filter is "all"; with a specific filter kept,
     * the earlier choices stay.
     */
    private void setSportType(List<SportDetailData> list) {
        List<Integer> sportTypes = new ArrayList<>();
        for (SportDetailData sportDetailData : list) {
            int type = sportDetailData.getSportType();
            if (!sportTypes.contains(type)) {
                sportTypes.add(type);
            }
        }

        Collections.sort(sportTypes);
        // An empty result always clears the filter and resets the label.
        if (sportTypes.isEmpty() || !sportTypes.contains(mType)) {
            mType = -1;
            mSportType.setText(getString(R.string.string_all_sport));
        }

        if (mType == -1) {
            mSportTypeList.clear();
            mSportTypeList.add(new SportTypeEntity(-1,
                    getString(R.string.string_all_sport)));
            for (int i = 0; i < sportTypes.size(); i++) {
                int type = sportTypes.get(i);
                // The type value is used directly as an index into the sport_detail_type array, so
                // every non-negative type must be below that array's length.
                if (type >= 0) {   //过滤负数类型
                    String[] sportDetailType = getResources().getStringArray(R.array.sport_detail_type);
                    mSportTypeList.add(new SportTypeEntity(type, sportDetailType[type]));
                }
            }
        }
    }

    @Override
    public void onResponseSportEmptyData() {
        super.onResponseSportEmptyData();
        LogUtil.d(TAG, "onResponseSportEmptyData");

        // Totals are reset to zero for an empty period.
        mTotalDistanceTv.setText("0.0");
        mTotalCalorieTv.setText("0.0");
        mTotalCountTv.setText("0");
        mTotalDurationTv.setText("0");

        int size = mSportDataList.size();
        mSportDataList.clear();
        mAdapter.notifyItemRangeRemoved(0, size);

        mEmptySportLayout.setVisibility(View.VISIBLE);
        mSportRecyclerView.setVisibility(View.GONE);
        mSportListDescTv.setVisibility(View.GONE);

        // An empty list forces mType back to -1 and leaves "all sports" as the only choice.
        setSportType(new ArrayList<>());
    }


    @Override
    public void onResponseSportData(SportDetailData sportDetailData) {
        super.onResponseSportData(sportDetailData);
        long sportTimes = sportDetailData.getSportTimes();
        int sportType = sportDetailData.getSportType();
        if (mPosition == DAY && !TextUtils.isEmpty(mCurrentDay) &&
                mCurrentDay.equals(DateUtils.millis2Time(sportTimes, "yyyy-MM-dd"))) {
            // With the "all" filter every type matches; otherwise only the selected type causes a
            // reload.
            if (mType == -1 || mType == sportType) {
                if (mType == -1) {
                    mPresenter.requestSportData(mCurrentDay, mCurrentDay);
                } else {
                    mPresenter.requestSportData(mCurrentDay, mCurrentDay, mType);
                }
                return;
            }
        }
        if (mPosition == WEEK && !TextUtils.isEmpty(mWeekStartDay) && !TextUtils.isEmpty(mWeekEndDay)
                && DateUtils.string2Millis(mWeekStartDay, "yyyy-MM-dd") <= sportTimes && DateUtils.string2Millis(getNextDay(mWeekEndDay), "yyyy-MM-dd") > sportTimes) {
            if (mType == -1 || mType == sportType) {
                if (mType == -1) {
                    mPresenter.requestSportData(mWeekStartDay, mWeekEndDay);
                } else {
                    mPresenter.requestSportData(mWeekStartDay, mWeekEndDay, mType);
                }
                return;
            }
        }
        if (mPosition == MONTH && !TextUtils.isEmpty(mMonthStartDay) && !TextUtils.isEmpty(mMonthEndDay)
                && DateUtils.string2Millis(mMonthStartDay, "yyyy-MM-dd") <= sportTimes && DateUtils.string2Millis(getNextDay(mMonthEndDay), "yyyy-MM-dd") > sportTimes) {
            if (mType == -1 || mType == sportType) {

                if (mType == -1) {
                    mPresenter.requestSportData(mMonthStartDay, mMonthEndDay);
                } else {
                    mPresenter.requestSportData(mMonthStartDay, mMonthEndDay, mType);
                }
            }
        }
    }

    @Override
    public void onResponseUnbind() {
        super.onResponseUnbind();
        mSportType.setText(getString(R.string.string_all_sport));
        mType = -1;
        mSportTypeList.clear();
        mSportTypeList.add(new SportTypeEntity(-1,
                getString(R.string.string_all_sport)));
    }

    @Override
    public void onItemClick(List<SportDetailData> data, int position) {
        // The record is serialised to JSON with Gson, and that string is passed to the detail
        // screen.
        SportDetailData sportDetailData = data.get(position);
        SportDetailActivity.startSportDetailActivity(mContext, new Gson().toJson(sportDetailData));
    }

    private void showDownPop(View view) {
        // Taps while the popup is showing are ignored. Otherwise a new popup is built each time,
        // so it reflects the current mSportTypeList and mType.
        if (mPopupWindow != null && mPopupWindow.isShowing()) return;
        // Each row gets 50dp and the height is capped at six rows, so nine choices give a height
        // of 300dp.
        mPopupWindow = new CommonPopupWindow.Builder(getContext())
                .setBackGroundLevel(0.95f)//设置背景透明度
                .setView(R.layout.popup_list)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, WindowUtils.dipToPx(mContext, 50f) *
                        (mSportTypeList.size() <= 6 ? mSportTypeList.size() : 6))
                .setAnimationStyle(R.style.Pop_Anim_Down)
                .setViewOnclickListener((pop, layoutResId) -> {
                    RecyclerView recyclerView = pop.findViewById(R.id.popup_data_list);
                    SportTypePopupAdapter sportTypePopupAdapter = new SportTypePopupAdapter(getContext(), mSportTypeList, mType);
                    recyclerView.setAdapter(sportTypePopupAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    sportTypePopupAdapter.setOnItemClickListener((data, position) -> {
                        // Selecting a row sets mType from that entry, which is -1 for "all",
                        // updates the label and reloads before closing the popup.
                        mType = mSportTypeList.get(position).getType();
                        mSportType.setText(((SportTypeEntity) data.get(position)).getSportName());
                        requestData();
                        mPopupWindow.dismiss();
                    });
                })
                .setOutsideTouchable(true)
                .create();
        // The arrow icon points up while the popup is open and is set back to down by the dismiss
        // listener.
        mPopupWindow.showAsDropDown(view);
        mPopupWindow.setOnDismissListener(() -> mSportTypeIv.setImageResource(R.mipmap.icon_down));
        mSportTypeIv.setImageResource(R.mipmap.icon_up);

    }

    @Override
    public void onResponseAllSportData(List<SportDetailData> list) {
        List<Integer> sportTypes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!sportTypes.contains(list.get(i).getSportType())) {
                sportTypes.add(list.get(i).getSportType());
            }
        }
        Collections.sort(sportTypes);

        mSportTypeList.clear();
        mType = -1;
        mSportTypeList.add(new SportTypeEntity(-1,
                getString(R.string.string_all_sport)));
        for (int i = 0; i < sportTypes.size(); i++) {
            int type = sportTypes.get(i);
            if (type >= 0) {   //过滤负数类型
                String[] sportDetailType = getResources().getStringArray(R.array.sport_detail_type);
                mSportTypeList.add(new SportTypeEntity(type, sportDetailType[type]));
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A sync starts only when neither this screen nor AutoSynHealthData is already syncing.
        // Otherwise the method returns without ending the refresh.
        if (!isSync && !AutoSynHealthData.get().isSynData()) {
            int connectState = BleProfileManager.getInstance().getConnectState();
            // A sync starts only when the connection state equals 2. Any other state ends the
            // refresh as failed and asks the user to connect a device.
            if (connectState == 2) {
                isSync = true;
                EventBus.getDefault().post(new MessageEvent("receive_step_data_start"));
                // Each device type code maps to its own sync message. A type other than 1, 2, 3,
                // 4, 6 or 7 gets only the start message, and isSync stays set until a success or
                // time-out message clears it.
                if (BleProfileManager.getInstance().getDeviceType() == 1 ||
                        BleProfileManager.getInstance().getDeviceType() == 3 ||
                        BleProfileManager.getInstance().getDeviceType() == 7) {
                    EventBus.getDefault().post(new MessageEvent("auto_syn_ble_data"));

                } else if (BleProfileManager.getInstance().getDeviceType() == 2) {
                    EventBus.getDefault().post(new MessageEvent("auto_syn_mtk_data"));
                } else if (BleProfileManager.getInstance().getDeviceType() == 6) {
                    EventBus.getDefault().post(new MessageEvent("auto_syn_tjd_data"));
                } else if (BleProfileManager.getInstance().getDeviceType() == 4) {
                    EventBus.getDefault().post(new MessageEvent("auto_syn_he_tang_data"));
                }
            } else {
                mRefreshLayout.finishRefresh(false);
                showToast(getString(R.string.please_connect_device_first));
            }
        }
    }


    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Both outcomes clear isSync and end the refresh indicator; only success reloads the
        // current period.
        switch (event.getMessage()) {
            case "receive_data_time_out":
                isSync = false;
                mRefreshLayout.finishRefresh(false);
                break;

            case "receive_data_success":
                isSync = false;
                mRefreshLayout.finishRefresh(true);
                requestData();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResponseAllSportEmptyData() {
        mSportTypeList.clear();
        mType = -1;
        mSportTypeList.add(new SportTypeEntity(-1,
                getString(R.string.string_all_sport)));
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        // Login success and failure both reload the current period with its current filter.
        requestData();
    }

    @Override
    public void onLoginFail() {
        super.onLoginFail();
        requestData();
    }

    @Override
    public void onResponseChangeMetric() {
        super.onResponseChangeMetric();
        // The reload redraws the totals, and onResponseSportListData reads the metric preference
        // again to pick the distance conversion and unit.
        requestData();
    }

}
