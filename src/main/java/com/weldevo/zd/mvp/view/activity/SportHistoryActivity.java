/*
 * Shows a history of recorded sport sessions for one day, week or month, with totals and a list of
 * sessions. The date range comes from the selected tab and the left/right arrows, and an optional
 * sport-type filter comes from a drop-down popup. requestData asks the presenter for records, and
 * the presenter answers through the onResponse callbacks, which fill the totals, the list and the
 * filter choices. Pull-to-refresh posts EventBus messages to start a device sync, and the
 * "receive_data_*" events end the refresh and reload the data. The tab, the range bounds and mType
 * are shared by every callback, so each reload uses whatever period and filter are current.
 */
package com.weldevo.zd.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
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
import com.cylalia.lib_core.adapter.SportAdapter;
import com.weldevo.zd.adapter.SportTypePopupAdapter;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.SportTypeEntity;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.AutoSynHealthData;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.mvp.view.activity.SportDetailActivity;
import com.weldevo.zd.mvp.Contract.SportContract;
import com.weldevo.zd.mvp.presenter.SportPresenter;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.SPUtils;
import com.weldevo.zd.tool.WindowUtils;
import com.cylalia.lib_core.widgets.BasePopupWindow;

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

/**
 * Acts as the presenter's view, as the click target for list items and as the listener for the
 * date tabs and for pull-to-refresh. The base class routes View clicks to onClick, which is why
 * the arrows and buttons register `this`.
 */
public class SportHistoryActivity extends BaseBluetoothDataActivity<SportContract.ISportPresenter> implements SportContract.ISportView, SportAdapter.OnItemClickListener, OnTabSelectListener, OnRefreshListener {
    private static final String TAG = SportHistoryActivity.class.getCanonicalName();
    /**
     * 日报表
     */
    private static final int DAY = 0;
    /**
     * 周报表
     */
    private static final int WEEK = 1;
    /**
     * 月报表
     */
    private static final int MONTH = 2;
    /**
     * Selected tab: DAY, WEEK or MONTH. It starts at 0, so the screen opens on the day view, and
     * it decides which range fields requestData and initTitle read.
     */
    private int mPosition;
    private TextView mDateTv;
    /**
     * Day being shown, as a "yyyy-MM-dd" string, which is the format getLastDay, getNextDay and
     * the presenter calls all rely on.
     */
    private String mCurrentDay;

    public static void startSportHistoryActivity(Context context) {
        Intent intent = new Intent(context, SportHistoryActivity.class);
        context.startActivity(intent);
    }


    /**
     * Start of today in millis, fixed in initDate. The right arrow in the day view refuses to move
     * to any day whose millis value is greater than this.
     */
    private long mDayCurrentTimeStamp;

    /**
     * Bounds of the shown week as "yyyy-MM-dd" strings, always set together by getWeekDay.
     */
    private String mWeekStartDay, mWeekEndDay;
    /**
     * Millis of the end day of the week containing today, captured once at start. It caps how far
     * the right arrow can move in the week view.
     */
    private long mWeekCurrentTimeStamp;

    /**
     * Bounds of the shown month as "yyyy-MM-dd" strings, always set together by getMonthDay.
     */
    private String mMonthStartDay, mMonthEndDay;
    /**
     * Millis of the last day of the current month, captured once at start. It caps forward
     * navigation in the month view.
     */
    private long mMonthCurrentTimeStamp;

    /**
     * Sport-type filter; -1 means all types. Any other value is used both as a presenter filter
     * and as an index into the sport_detail_type string array.
     */
    private int mType = -1;
    private TextView mTotalDistanceTv;
    private TextView mTotalDistanceUnitTv;
    private TextView mTotalCalorieTv;
    private TextView mTotalCountTv;
    private TextView mTotalDurationTv;
    /**
     * Backing list handed to SportAdapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list object.
     */
    private List<SportDetailData> mSportDataList = new ArrayList<>();

    private TextView mSportType;
    private ImageView mSportTypeIv;

    private BasePopupWindow mPopupWindow;

    /**
     * Choices for the type popup. Entry 0 is always the "all sports" item with type -1, followed
     * by the distinct non-negative types in ascending order.
     */
    private List<SportTypeEntity> mSportTypeList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sport_history;
    }

    /**
     * One shared formatter for parsing and formatting "yyyy-MM-dd" strings. It is fixed to
     * Locale.ENGLISH so digits and format stay the same on any device locale.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);


    /**
     * Setup order matters here: the day, week and month bounds must exist before initTitle and
     * requestData read them. initMetric uses the unit view, so it needs the views bound in
     * initEvent. The all-data request fills the popup's type list, and the ranged request fills
     * the screen.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initMetric();
        initDate();
        initTitle();
        if (presenter != null) {
            presenter.requestAllSportData();
        }
        requestData();
    }

    @Override
    protected void initEvent() {
        SegmentTabLayout sportDateTabLayout = findViewById(R.id.sport_date_tabLayout);
        mRefreshLayout = findViewById(R.id.health_refreshLayout);
        mSportRecyclerView = findViewById(R.id.sport_list_recyclerView);
        mDateTv = findViewById(R.id.sport_select_day_tv);
        mTotalDistanceTv = findViewById(R.id.total_distance_value);
        mTotalDistanceUnitTv = findViewById(R.id.total_distance_unit);
        mTotalCountTv = findViewById(R.id.total_count_value);
        mTotalDurationTv = findViewById(R.id.total_duration_value);
        mTotalCalorieTv = findViewById(R.id.total_calorie_value);
        mSportType = findViewById(R.id.sport_type);
        mSportTypeIv = findViewById(R.id.sport_type_iv);
        mEmptySportLayout = findViewById(R.id.sport_list_empty_layout);
        mSportListDescTv = findViewById(R.id.sport_list_desc);

        // The tab order must match the DAY, WEEK and MONTH constants, because onTabSelect stores
        // the tapped index straight into mPosition.
        sportDateTabLayout.setTabData(new String[]{getString(R.string.string_day), getString(R.string.string_week), getString(R.string.string_month)});
        sportDateTabLayout.setCurrentTab(mPosition);
        findViewById(R.id.turn_right).setOnClickListener(this);
        findViewById(R.id.turn_left).setOnClickListener(this);
        mSportType.setOnClickListener(this);
        mSportTypeIv.setOnClickListener(this);
        sportDateTabLayout.setOnTabSelectListener(this);
        findViewById(R.id.sport_history_list_back).setOnClickListener(this);

        mAdapter = new SportAdapter(context, mSportDataList);
        mAdapter.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used. There is no paging, because each request returns the whole
        // selected range.
        mRefreshLayout.setEnableLoadMore(false);
        // The layout manager turns off the RecyclerView's own vertical scrolling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mSportRecyclerView.setLayoutManager(linearLayoutManager);
        mSportRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Moving back works from the start of the period. The day before the week or month
            // start falls inside the previous period, and getWeekDay or getMonthDay then
            // recomputes both bounds from that day.
            case R.id.turn_left:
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
            // Moving forward takes the day after the current end day. If that day lies past the
            // cap set at start (today, this week's end, or this month's end), a toast is shown and
            // nothing changes. Otherwise the bounds are recomputed around it.
            case R.id.turn_right:
                if (mPosition == DAY) {
                    String tomorrowDay = getNextDay(mCurrentDay);
                    if (DateUtils.string2Millis(tomorrowDay) > mDayCurrentTimeStamp) {
                        Toast.makeText(context, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mCurrentDay = tomorrowDay;
                } else if (mPosition == WEEK) {
                    String tomorrowDay = getNextDay(mWeekEndDay);
                    if (DateUtils.string2Millis(tomorrowDay) > mWeekCurrentTimeStamp) {
                        Toast.makeText(context, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getWeekDay(tomorrowDay);
                } else if (mPosition == MONTH) {
                    String tomorrowDay = getNextDay(mMonthEndDay);
                    if (DateUtils.string2Millis(tomorrowDay) > mMonthCurrentTimeStamp) {
                        Toast.makeText(context, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getMonthDay(tomorrowDay);
                }
                initTitle();
                requestData();
                break;
            case R.id.sport_type://运动类型
            case R.id.sport_type_iv:
                showDownPop(mSportType);
                break;
            case R.id.sport_history_list_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Switching tabs keeps each period's last navigated bounds, so returning to a tab shows the
     * range that was left there.
     */
    @Override
    public void onTabSelect(int position) {
        mPosition = position;
        initTitle();
        requestData();
    }

    @Override
    public void onTabReselect(int position) {

    }

    //初始化单位
    private void initMetric() {
        // The setting defaults to true when unset. True picks string_distance_unit and false picks
        // string_distance_unit_metric, the same mapping that onResponseSportListData uses.
        boolean metric = (boolean) SPUtils.get(context, "metric", true);
        mTotalDistanceUnitTv.setText(getString(metric ? R.string.string_distance_unit : R.string.string_distance_unit_metric));
    }

    /**
     * Reloads on every resume, so the data is also refreshed after returning from
     * SportDetailActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * Marks that this screen started a sync. It blocks further refresh attempts until a timeout or
     * success event clears it.
     */
    private boolean isSync = false;

    /**
     * Every period starts around today, and its end is saved as the forward-navigation cap. The
     * week and month bounds must be computed before their end days are converted to millis.
     */
    private void initDate() {
        mCurrentDay = DateUtils.getCurrentDate(new Date());
        getWeekDay(mCurrentDay);
        getMonthDay(mCurrentDay);
        mDayCurrentTimeStamp = DateUtils.string2Millis(mCurrentDay);
        mWeekCurrentTimeStamp = DateUtils.string2Millis(mWeekEndDay);
        mMonthCurrentTimeStamp = DateUtils.string2Millis(mMonthEndDay);
    }

    /**
     * Returns the day before the given "yyyy-MM-dd" day. If parsing fails, the calendar stays at
     * the current time, so the result is the day before now.
     */
    private String getLastDay(String day) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = simpleDateFormat.parse(day);
            Objects.requireNonNull(date);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DATE, -1);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Returns the day after the given "yyyy-MM-dd" day. On a parse failure it falls back to the
     * current time, just as getLastDay does.
     */
    private String getNextDay(String day) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = simpleDateFormat.parse(day);
            Objects.requireNonNull(date);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DATE, 1);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Sets both week bounds to the week that contains the given day, using DateUtils. If parsing
     * fails, the previous bounds are kept.
     */
    private void getWeekDay(String day) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = simpleDateFormat.parse(day);
            Objects.requireNonNull(date);
            calendar.setTime(date);
            mWeekStartDay = simpleDateFormat.format(DateUtils.getThisWeekFirstDay(calendar.getTime()));
            mWeekEndDay = simpleDateFormat.format(DateUtils.getThisWeekEndDay(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "mWeekStartDay = " + mWeekStartDay + " ; mWeekEndDay = " + mWeekEndDay);
    }

    /**
     * Sets both month bounds to the month that contains the given day. If parsing fails, the
     * previous bounds are kept.
     */
    private void getMonthDay(String day) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = simpleDateFormat.parse(day);
            Objects.requireNonNull(date);
            calendar.setTime(date);
            mMonthStartDay = simpleDateFormat.format(DateUtils.getThisMonthFirstDay(calendar.getTime()));
            mMonthEndDay = simpleDateFormat.format(DateUtils.getThisMonthLastDay(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "mMonthStartDay = " + mMonthStartDay + " ; mMonthEndDay = " + mMonthEndDay);
    }

    /**
     * The day view shows the date with slashes, and the week view shows start/end with slashes
     * joined by "-". The month view joins the year of the start day with the month of the end day,
     * giving a "yyyy-MM" shape.
     */
    private void initTitle() {
        if (mPosition == DAY) {
            mDateTv.setText(mCurrentDay.replace("-", "/"));
        } else if (mPosition == WEEK) {
            mDateTv.setText(mWeekStartDay.replace("-", "/") + "-" + mWeekEndDay.replace("-", "/"));
        } else if (mPosition == MONTH) {
            mDateTv.setText(mMonthStartDay.split("-")[0] + "-" + mMonthEndDay.split("-")[1]);
        }
    }

    /**
     * Six request shapes come from the tab and the filter. A day request passes the same day as
     * both start and end, and the typed overload is used only when mType is not -1.
     */
    private void requestData() {
        if (presenter != null) {
            if (mPosition == DAY) {
                if (mType == -1) {
                    presenter.requestSportData(mCurrentDay, mCurrentDay);
                } else {
                    presenter.requestSportData(mCurrentDay,mCurrentDay, mType);
                }
            } else if (mPosition == WEEK) {
                if (mType == -1) {
                    presenter.requestSportData(mWeekStartDay, mWeekEndDay);
                } else {
                    presenter.requestSportData(mWeekStartDay, mWeekEndDay, mType);
                }
            } else if (mPosition == MONTH) {
                if (mType == -1) {
                    presenter.requestSportData(mMonthStartDay, mMonthEndDay);
                } else {
                    presenter.requestSportData(mMonthStartDay, mMonthEndDay, mType);
                }
            }
        }
    }

    @Override
    protected SportContract.ISportPresenter createPresenter() {
        return new SportPresenter(this);
    }

    private ConstraintLayout mEmptySportLayout;
    private TextView mSportListDescTv;

    /**
     * Non-empty result for the current range and filter. It sums duration, calorie and distance
     * across all records, shows the totals, replaces the list contents, and then refreshes the
     * filter choices from the types present.
     */
    @Override
    public void onResponseSportListData(List<SportDetailData> sportList) {
        super.onResponseSportListData(sportList);
        mEmptySportLayout.setVisibility(View.GONE);
        mSportRecyclerView.setVisibility(View.VISIBLE);
        mSportListDescTv.setVisibility(View.VISIBLE);

        int totalDuration = 0;
        double totalCalorie = 0;
        double totalDistance = 0;
        for (SportDetailData sportDetailData : sportList) {
            totalDuration += sportDetailData.getDuration();
            totalCalorie += sportDetailData.getCalorie();
            totalDistance += sportDetailData.getDistance();
        }
        boolean metric = (boolean) SPUtils.get(context, "metric", true);
        // The distance sum is divided by 1000 and, when not metric, also scaled by 0.62137. For
        // example, a sum of 2500 shows "2.5" when metric and "1.6" otherwise.
        mTotalDistanceTv.setText(String.format(Locale.ENGLISH, "%.1f", metric ? totalDistance * 1.0 / 1000 : totalDistance * 1.0 / 1000 * 0.62137));
        mTotalDistanceUnitTv.setText(metric ? getString(R.string.string_distance_unit) : getString(R.string.string_distance_unit_metric));
        mTotalCalorieTv.setText(String.format(Locale.ENGLISH, "%.1f", totalCalorie));
        mTotalCountTv.setText(String.valueOf(sportList.size()));
        // The duration sum is divided by 3600 with one decimal, so 5400 shows "1.5".
        mTotalDurationTv.setText(String.format(Locale.ENGLISH, "%.1f", totalDuration * 1.0 / (60 * 60)));

        mSportDataList.clear();
        mSportDataList.addAll(sportList);
        mAdapter.notifyDataSetChanged();

        setSportType(sportList);
    }

    /**
     * Collects the distinct sport types of the records, sorted. If the filter's type is absent, or
     * the list is empty, the filter resets to all sports. The popup list is rebuilt only when the
     * filter is -1, so an active filter keeps the choices it was picked from.
     */
    private void setSportType(List<SportDetailData> sportList) {
        List<Integer> list = new ArrayList<>();
        for (SportDetailData sportDetailData : sportList) {
            int sportType = sportDetailData.getSportType();
            if (!list.contains(sportType)) {
                list.add(sportType);
            }
        }
        Collections.sort(list);
        if (list.isEmpty() || !list.contains(mType)) {
            mType = -1;
            mSportType.setText(getString(R.string.string_all_sport));
        }
        if (mType == -1) {
            mSportTypeList.clear();
            mSportTypeList.add(new SportTypeEntity(-1, getString(R.string.string_all_sport)));
            for (int i = 0; i < list.size(); i++) {
                int type = list.get(i);
                // Negative types are skipped. Each remaining type must be a valid index into the
                // sport_detail_type array.
                if (type >= 0) {
                    mSportTypeList.add(new SportTypeEntity(type, getResources().getStringArray(R.array.sport_detail_type)[type]));
                }
            }
        }
    }

    /**
     * Zeroes the totals, swaps the list for the empty layout, and passes an empty list to
     * setSportType, which resets the filter to all sports.
     */
    @Override
    public void onResponseSportEmptyData() {
        super.onResponseSportEmptyData();
        LogUtil.d(TAG, "onResponseSportEmptyData");
        mTotalDistanceTv.setText("0.0");
        mTotalCalorieTv.setText("0.0");
        mTotalCountTv.setText("0");
        mTotalDurationTv.setText("0");
        mSportDataList.clear();
        mAdapter.notifyDataSetChanged();
        mEmptySportLayout.setVisibility(View.VISIBLE);
        mSportRecyclerView.setVisibility(View.GONE);
        mSportListDescTv.setVisibility(View.GONE);
        setSportType(new ArrayList<>());
    }

    /**
     * Handles a single newly received record. It reloads the current range only when the record
     * falls in the shown period and matches the filter (or the filter is -1). The day check
     * compares the record's "yyyy-MM-dd" date with mCurrentDay, and each match returns early so
     * only one reload happens.
     */
    @Override
    public void onResponseSportData(SportDetailData sportData) {
        super.onResponseSportData(sportData);
        long bookID = sportData.getSportTimes();
        int type = sportData.getSportType();
        if (mPosition == DAY && !TextUtils.isEmpty(mCurrentDay) && mCurrentDay.equals(DateUtils.millis2Time(bookID, "yyyy-MM-dd"))) {
            if (mType == -1 || mType == type) {
                if (mType == -1) {
                    presenter.requestSportData(mCurrentDay, mCurrentDay);
                } else {
                    presenter.requestSportData(mCurrentDay, mCurrentDay, mType);
                }
                return;
            }
        }

        // Week and month checks compare the record time against the start of the start day and
        // the start of the day after the end day, so both end days are fully included.
        if (mPosition == WEEK && !TextUtils.isEmpty(mWeekStartDay) && !TextUtils.isEmpty(mWeekEndDay) && DateUtils.string2Millis(mWeekStartDay, "yyyy-MM-dd") <= bookID && DateUtils.string2Millis(getNextDay(mWeekEndDay), "yyyy-MM-dd") > bookID) {
            if (mType == -1 || mType == type) {
                if (mType == -1) {
                    presenter.requestSportData(mWeekStartDay, mWeekEndDay);
                } else {
                    presenter.requestSportData(mWeekStartDay, mWeekEndDay, mType);
                }
                return;
            }
        }

        if (mPosition == MONTH && !TextUtils.isEmpty(mMonthStartDay) && !TextUtils.isEmpty(mMonthEndDay) && DateUtils.string2Millis(mMonthStartDay, "yyyy-MM-dd") <= bookID && DateUtils.string2Millis(getNextDay(mMonthEndDay), "yyyy-MM-dd") > bookID) {
            if (mType == -1 || mType == type) {
                if (mType == -1) {
                    presenter.requestSportData(mMonthStartDay, mMonthEndDay);
                } else {
                    presenter.requestSportData(mMonthStartDay, mMonthEndDay, mType);
                }
            }
        }
    }

    /**
     * Opens the detail screen by serializing the tapped record to JSON with Gson and passing it as
     * a string.
     */
    @Override
    public void onItemClick(List dataList, int index) {
        SportDetailData sportDetailData = (SportDetailData) dataList.get(index);

        Gson gson = new Gson();
        String sportData = gson.toJson(sportDetailData);
        SportDetailActivity.start(context, sportData, true);
    }

    private SportAdapter mAdapter;
    private RecyclerView mSportRecyclerView;
    private RefreshLayout mRefreshLayout;

    /**
     * Ignored while this screen's sync or the app-wide auto sync is running. With a connected
     * device, it posts a start message and then one sync message chosen by device type. Device
     * types not listed here start no sync, and the refresh then ends only when a "receive_data_*"
     * event arrives.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        boolean synData = AutoSynHealthData.get().isSynData();
        if (isSync || synData) {
            return;
        }
        // connect state 2: device connected
        if (BleProfileManager.getInstance().getConnectState() == 2) {
            isSync = true;
            EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
            if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_BLE || BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_XKY || BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_RTK) {
                EventBus.getDefault().post(new EventMessage("auto_syn_ble_data"));
            } else if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_FRK) {
                EventBus.getDefault().post(new EventMessage("auto_syn_frk_data"));
            } else if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_MTK) {
                EventBus.getDefault().post(new EventMessage("auto_syn_mtk_data"));
            } else if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_TJD) {
                EventBus.getDefault().post(new EventMessage("auto_syn_tjd_data"));
            } else if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_HE_TANG) {
                EventBus.getDefault().post(new EventMessage("auto_syn_he_tang_data"));
            }
        } else {
            // Stops the refresh spinner right away with a failure state, because no sync will
            // start.
            mRefreshLayout.finishRefresh(false);
            showToast(getString(R.string.please_connect_device_first));
        }
    }

    /**
     * Ends a sync started by onRefresh. A timeout only stops the spinner as failed, while success
     * also reloads the shown range so new records appear.
     */
    @Override
    public void onMessageEvent(EventMessage messageEvent) {
        super.onMessageEvent(messageEvent);
        String message = messageEvent.getName();
        switch (message) {
            case "receive_data_time_out":
                isSync = false;
                mRefreshLayout.finishRefresh(false);
                break;
            case "receive_data_success":
                isSync = false;
                mRefreshLayout.finishRefresh(true);
                requestData();
                break;
        }
    }

    /**
     * Opens the type filter below the type label unless it is already open. Each call builds a new
     * popup from the current mSportTypeList and mType.
     */
    private void showDownPop(View targetView) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        // Each row gets 50dp, up to 6 rows. Three choices give 150dp of height, and ten choices
        // are capped at 300dp.
        int height = WindowUtils.dipToPx(context, 50) * Math.min(mSportTypeList.size(), 6);


        mPopupWindow = new BasePopupWindow.Builder(this).setAlpha(0.95f).setLayoutRes(R.layout.popup_list).setSize(ViewGroup.LayoutParams.MATCH_PARENT, height).setAnimationStyle(R.style.Pop_Anim_Down).setShowListener((view, layoutResId) -> {
            RecyclerView recyclerView = view.findViewById(R.id.popup_data_list);
            SportTypePopupAdapter adapter = new SportTypePopupAdapter(SportHistoryActivity.this, mSportTypeList, mType);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Picking a row stores its type as the filter, copies its name to the label, reloads
            // the current range and closes the popup.
            adapter.setOnItemClickListener((dataList, index) -> {
                mType = mSportTypeList.get(index).getType();
                mSportType.setText(((SportTypeEntity) dataList.get(index)).getSportName());
                requestData();
                mPopupWindow.dismiss();
            });
        }).setOutsideTouchable(true).build();

        mPopupWindow.showAsDropDown(targetView);
        // The arrow icon points up while the popup is open and goes back to down when it is
        // dismissed.
        mPopupWindow.setOnDismissListener(() -> mSportTypeIv.setImageResource(R.mipmap.icon_down));
        mSportTypeIv.setImageResource(R.mipmap.icon_up);
    }

    /**
     * Builds the filter choices from every stored record, not just the shown range, and resets the
     * filter to all sports. Types are distinct and sorted, and negative ones are skipped.
     */
    @Override
    public void onResponseAllSportData(List<SportDetailData> sportList) {

        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < sportList.size(); i++) {
            if (!list.contains(sportList.get(i).getSportType())) {
                list.add(sportList.get(i).getSportType());
            }
        }
        Collections.sort(list);
        mSportTypeList.clear();
        mType = -1;
        mSportTypeList.add(new SportTypeEntity(-1, getString(R.string.string_all_sport)));

        for (int i = 0; i < list.size(); i++) {
            int type = list.get(i);
            if (type >= 0) {
                mSportTypeList.add(new SportTypeEntity(type, getResources().getStringArray(R.array.sport_detail_type)[type]));
            }
        }
    }

    /**
     * With no records at all, only the "all sports" choice is left and the filter is reset.
     */
    @Override
    public void onResponseAllSportEmptyData() {
        mSportTypeList.clear();
        mType = -1;
        mSportTypeList.add(new SportTypeEntity(-1, getString(R.string.string_all_sport)));
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).init();
    }
}
