/*
 * Shows recorded workouts for a chosen day, week or month: summary totals for distance, calorie,
 * count and duration, a record list, and a filter by sport type. initTime builds the date state,
 * which is the selected day, the week and month bounds, and the latest end each mode may reach.
 * The arrows and the tab move that state, and refreshData then asks the presenter for every record
 * in the active range, or for those of mSportType only. Answers arrive in showHealthSelection or
 * showHealthFirst, which fill the views and rebuild the filter choices. Pull-to-refresh posts a
 * sync event to the watch side and waits for a success or timeout event before reloading.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.flyco.tablayout.SegmentTabLayout;
import com.google.gson.Gson;
import com.cylalia.lib_core.adapter.SportAdapter;
import com.cylalia.lib_core.adapter.SportTypePopupAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.SportTypeEntity;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.SportTypeManager;
import com.cylalia.lib_core.mvp.presenter.AppConfigPresenter;
import com.cylalia.lib_core.mvp.view.activity.SportDetailActivity;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.BasePopupWindow;

import app.bluetooth.WatchBleManager;

import mvp.contract.SportDataPresenter;
import mvp.contract.SportDataView;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Acts as the presenter's view, the date tab listener, the list item listener and the
 * pull-to-refresh listener all at once.
 */
public class SportDataFragment extends BaseBluetoothDataFragment<SportDataPresenter> implements SportDataView,
        OnTabSelectListener, SportAdapter.OnItemClickListener,
        OnRefreshListener {
    private static final String TAG = "SportDataFragment";

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mSportListRecyclerView;
    private TextView mSelectDayTV;//选中日期
    private TextView mTotalDistanceValueTV;//0.00距离
    private TextView mTotalDistanceUnitTV;//公里
    private TextView mTotalCountValueTV;//0 次数
    private TextView mTotalDurationValueTV;//0 运动时长
    private TextView mTotalCalorieValueTV;//0.00 消耗
    private TextView mSportTypeTV;//所有运动
    private ImageView mSportTypeIV;
    private ConstraintLayout mEmptyLayout;//空数据布局
    private TextView mSportListDescTV;

    private SportAdapter mSportAdapter;

    /**
     * The date as formatted by initTime; onResume compares it with the current date to notice that
     * the day has changed.
     */
    private String today;//今天日期
    /**
     * Each mode keeps its own range, all as "yyyy-MM-dd" strings. The arrows move only the range
     * of the active mode, so switching tabs shows whatever range that mode had last.
     */
    private String selectDay;
    private String mWeekStartDay;
    private String mWeekEndDay;
    private String mMonthStart;
    private String mMonthEnd;
    /**
     * Set once in initTime from today, today's week end and today's month end. turn_right refuses
     * any step whose next day lies past the cap for the active mode.
     */
    private long currentDayMax;//可选的最晚日期
    private long currentWeekMax;//周
    private long currentMonthMax;//月
    /**
     * Equals the position of the date tab.
     */
    private int mDateType;//0代表日，1代表周,2代表月
    private int mSportType = -1;//运动类型，-1代表全部运动

    private List<SportDetailData> mSportDetailData = new ArrayList<>();//运动详情数据
    private BasePopupWindow mSportTypePop;
    /**
     * Choices for the type popup. Index 0 holds the -1 "all sports" entry, followed by the
     * non-negative types in ascending order.
     */
    private List<SportTypeEntity> mListData = new ArrayList<>();

    /**
     * Parses and prints every range string held in the fields above.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Set when a sync event is posted and cleared by the success or timeout event; while it is
     * set, a second pull does not start another sync.
     */
    private boolean isSyncIng = false;

    @Override
    protected SportDataPresenter createPresenter() {
        // The returned object is cast to SportDataPresenter at every call site.
        return new AppConfigPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_sport_data;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        SegmentTabLayout dateTabLayout = (SegmentTabLayout) rootView.findViewById(ViewIds.sport_date_tabLayout);
        mRefreshLayout = (SmartRefreshLayout) rootView.findViewById(ViewIds.health_refreshLayout);
        mSportListRecyclerView = rootView.findViewById(ViewIds.sport_list_recyclerView);
        mSelectDayTV = (TextView) rootView.findViewById(ViewIds.sport_select_day_tv);
        mTotalDistanceValueTV = (TextView) rootView.findViewById(ViewIds.total_distance_value);
        mTotalDistanceUnitTV = (TextView) rootView.findViewById(ViewIds.total_distance_unit);
        mTotalCountValueTV = (TextView) rootView.findViewById(ViewIds.total_count_value);
        mTotalDurationValueTV = (TextView) rootView.findViewById(ViewIds.total_duration_value);
        mTotalCalorieValueTV = (TextView) rootView.findViewById(ViewIds.total_calorie_value);
        mSportTypeTV = (TextView) rootView.findViewById(ViewIds.sport_type);
        mSportTypeIV = (ImageView) rootView.findViewById(ViewIds.sport_type_iv);

        mEmptyLayout = (ConstraintLayout) rootView.findViewById(ViewIds.sport_list_empty_layout);
        mSportListDescTV = rootView.findViewById(ViewIds.sport_list_desc);

        String[] mTitles = {
                getString(StringResourceIds.string_day),
                getString(StringResourceIds.string_week),
                getString(StringResourceIds.string_month),
        };

        dateTabLayout.setTabData(mTitles);
        // mDateType starts at 0, so the day tab is selected first.
        dateTabLayout.setCurrentTab(mDateType);
        rootView.findViewById(ViewIds.turn_right).setOnClickListener(this);
        rootView.findViewById(ViewIds.turn_left).setOnClickListener(this);
        mSportTypeTV.setOnClickListener(this);
        mSportTypeIV.setOnClickListener(this);
        dateTabLayout.setOnTabSelectListener(this);

        mSportAdapter = new SportAdapter(context, mSportDetailData);
        mSportAdapter.setOnItemClickListener(this);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);//禁止上拉加载

        // Vertical scrolling is disabled, so the RecyclerView never scrolls on its own; its rows
        // move with whatever container holds it.
        LinearLayoutManager linearLayoutManager = new
                LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
        mSportListRecyclerView.setLayoutManager(linearLayoutManager);
        mSportListRecyclerView.setAdapter(mSportAdapter);
    }

    /**
     * Once the device has bound, the filter goes back to all sports and the choices shrink to the
     * single "all" entry.
     */
    @Override
    public void onBindResponse() {
        super.onBindResponse();
        mSportTypeTV.setText(getString(StringResourceIds.string_all_sport));
        mSportType = -1;
        mListData.clear();
        mListData.add(0, new SportTypeEntity(-1, getString(StringResourceIds.string_all_sport)));
    }

    /**
     * 刷新那一天的，不管周月，只有当前时间显示在页面中时才有效，且要和当前默认查询类型一致
     *
     * @param sportDetailData 当天的运动详情数据
     */
    @Override
    public void showSportDetail(SportDetailData sportDetailData) {
        super.showSportDetail(sportDetailData);
        // The record time is in seconds and is turned into milliseconds for the range tests below.
        // For example, 1,700,000,000 becomes 1,700,000,000,000.
        long sportTimes = sportDetailData.getSportTimes() * 1000L;
        int sportType = sportDetailData.getSportType();

        // A new record reloads the screen only when it falls inside the range now displayed for
        // the active mode and matches the filter. Records outside that range are ignored.
        if (mDateType == 0 && !TextUtils.isEmpty(selectDay) && selectDay.equals(DateUtils.formatMillis(sportTimes
                , "yyyy-MM-dd"))) {
            if (mSportType == -1 || mSportType == sportType) {
                if (mSportType == -1) {
                    ((SportDataPresenter) presenter).loadSportDetailsBetween(selectDay, selectDay);
                } else {
                    ((SportDataPresenter) presenter).loadDialsByKeyword(selectDay, selectDay, mSportType);
                }
            }
        } else if (mDateType == 1 && !TextUtils.isEmpty(mWeekStartDay) && !TextUtils.isEmpty(mWeekEndDay)
                && DateUtils.parseMillis(mWeekStartDay, "yyyy-MM-dd") <= sportTimes
                && DateUtils.parseMillis(getNextDay(mWeekEndDay), "yyyy-MM-dd") > sportTimes) {
            // The week test uses the start of the day after mWeekEndDay as an exclusive upper
            // bound. A record at any hour of the last day therefore still counts as inside the
            // week.
            if (mSportType == -1 || mSportType == sportType) {
                if (mSportType == -1) {
                    ((SportDataPresenter) presenter).loadSportDetailsBetween(mWeekStartDay, mWeekEndDay);
                } else {
                    ((SportDataPresenter) presenter).loadDialsByKeyword(mWeekStartDay, mWeekEndDay, mSportType);
                }
            }
        } else if (mDateType == 2 && !TextUtils.isEmpty(mMonthStart) && !TextUtils.isEmpty(mMonthEnd)
                && DateUtils.parseMillis(mMonthStart, "yyyy-MM-dd") <= sportTimes
                && DateUtils.parseMillis(getNextDay(mMonthEnd), "yyyy-MM-dd") > sportTimes) {
            // The month uses the same exclusive next-day bound as the week, so a record late on
            // the month's last day is included.
            if (mSportType == -1 || mSportType == sportType) {
                if (mSportType == -1) {
                    ((SportDataPresenter) presenter).loadSportDetailsBetween(mMonthStart, mMonthEnd);
                } else {
                    ((SportDataPresenter) presenter).loadDialsByKeyword(mMonthStart, mMonthEnd, mSportType);
                }
            }
        }
    }

    @Override
    public void onLoginFail() {
        super.onLoginFail();
        // Reloads from the presenter even when login failed, so stored records are still shown.
        refreshData();
    }

    /**
     * Rebuilds the popup choices from the distinct sport types in the list, sorted ascending, with
     * "all" first, and resets the filter to -1.
     */
    @Override
    public void showDiscoverTags(List sportDetailDataList) {
        List<Integer> sportTypes = new ArrayList<>();
        for (int i = 0; i < sportDetailDataList.size(); i++) {
            if (!sportTypes.contains(((SportDetailData) sportDetailDataList.get(i)).getSportType())) {
                sportTypes.add(((SportDetailData) sportDetailDataList.get(i)).getSportType());
            }
        }
        Collections.sort(sportTypes);
        mListData.clear();
        mSportType = -1;
        mListData.add(0, new SportTypeEntity(-1, getString(StringResourceIds.string_all_sport)));
        for (int i = 0; i < sportTypes.size(); i++) {
            // Negative types are skipped, because -1 is reserved for the "all" entry.
            if (sportTypes.get(i) >= 0) {
                mListData.add(new SportTypeEntity(sportTypes.get(i),
                        SportTypeManager.getInstance().getTypeName(sportTypes.get(i))));
            }
        }
    }

    @Override
    public void onItemClick(List datas, int position) {
        SportDetailData sportDetailData = (SportDetailData) datas.get(position);
        // The tapped record is passed to the detail screen serialised as JSON with Gson.
        SportDetailActivity.start(context, new Gson().toJson(sportDetailData), true);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // When "metric" has never been stored, the default TRUE is used.
        boolean metric = (Boolean) SPUtils.get(context, "metric", Boolean.TRUE);
        mTotalDistanceUnitTV.setText(getString(metric ? StringResourceIds.string_distance_unit : StringResourceIds.string_distance_unit_metric));
        // initTime must run before refreshData, because refreshData reads selectDay and the week
        // and month bounds that initTime sets.
        initTime();

        if (presenter != null) {
            ((SportDataPresenter) presenter).loadDiscoverTags();
        }

        // Loads the current range for the current filter.
        refreshData();
    }

    /**
     * Resets every range to the one containing today and recomputes the three caps. It is called
     * through initData at start-up and again when onResume sees that the date has changed.
     */
    private void initTime() {
        Date currentDate = new Date();//获取当前时间
        today = DateUtils.formatDate(currentDate);
        selectDay = today;
        initWeek(selectDay);
        initMonth(selectDay);
        showChooseDate();

        currentDayMax = DateUtils.toDayMillis(selectDay);
        currentWeekMax = DateUtils.toDayMillis(mWeekEndDay);
        currentMonthMax = DateUtils.toDayMillis(mMonthEnd);
    }

    /**
     * Day mode shows "yyyy/MM/dd", and week mode joins both ends with "-". Month mode takes the
     * year from mMonthStart and the month from mMonthEnd, so a start of "Y-05-01" and an end of
     * "Y-05-31" display "Y-05".
     */
    private void showChooseDate() {
        if (mDateType == 0) {
            mSelectDayTV.setText(selectDay.replace("-", "/"));
        } else if (mDateType == 1) {
            mSelectDayTV.setText(mWeekStartDay.replace("-", "/") + "-" + mWeekEndDay.replace("-", "/"));
        } else if (mDateType == 2) {
            mSelectDayTV.setText(mMonthStart.split("-")[0] + "-" + mMonthEnd.split("-")[1]);
        }
    }

    /**
     * 初始化月start、end
     */
    private void initMonth(String day) {
        // If parsing throws ParseException, the trace is printed and mMonthStart and mMonthEnd
        // keep their earlier values.
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            date = format.parse(day);
            Objects.requireNonNull(date);
            calendar.setTime(date);
            //设置为月
            mMonthStart = format.format(DateUtils.getMonthFirstDay(calendar.getTime()));
            mMonthEnd = format.format(DateUtils.getMonthLastDay(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.i(TAG, "mMonthStartDay = " + mMonthStart + " ; mMonthEndDay = " + mMonthEnd);
    }

    /**
     * 获取dateStr的下一天
     */
    private String getNextDay(String dateStr) {
        // If parsing fails, the calendar stays at the current time, so the result is the day after
        // today rather than the day after dateStr.
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            date = format.parse(dateStr);
            Objects.requireNonNull(date);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.add rolls across month and year, so the last day of a month yields the first of
        // the next.
        calendar.add(Calendar.DAY_OF_MONTH, +1);
        return format.format(calendar.getTime());
    }

    private String getPreviousDay(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            date = format.parse(dateStr);
            Objects.requireNonNull(date);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Like getNextDay, but one day back; a failed parse yields yesterday.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return format.format(calendar.getTime());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        // Stepping left has no lower bound. The week and month steps take the day before the
        // current start, which lands inside the previous period, and then recompute that period's
        // bounds.
        if (viewId == ViewIds.turn_left) {
            if (mDateType == 0) {
                selectDay = getPreviousDay(selectDay);
            } else if (mDateType == 1) {
                String preDay = getPreviousDay(mWeekStartDay);
                initWeek(preDay);
            } else if (mDateType == 2) {
                String preDay = getPreviousDay(mMonthStart);
                initMonth(preDay);
            }
            showChooseDate();
            refreshData();
        } else if (viewId == ViewIds.turn_right) {
            // Each step right is checked against the cap before any state changes. A refused step
            // shows a toast and returns without reloading. In the current week, the day after
            // mWeekEndDay lies past currentWeekMax, so moving right is refused.
            if (mDateType == 0) {
                String nextDay = getNextDay(selectDay);
                long nextDayMax = DateUtils.toDayMillis(nextDay);
                if (nextDayMax > currentDayMax) {
                    Toast.makeText(context, StringResourceIds.tomorrow_no, Toast.LENGTH_SHORT).show();
                    return;
                }
                selectDay = nextDay;
            } else if (mDateType == 1) {
                String nextDay = getNextDay(mWeekEndDay);
                long nextDayMax = DateUtils.toDayMillis(nextDay);
                if (nextDayMax > currentWeekMax) {
                    Toast.makeText(context, StringResourceIds.tomorrow_no, Toast.LENGTH_SHORT).show();
                    return;
                }
                initWeek(nextDay);
            } else if (mDateType == 2) {
                String nextDay = getNextDay(mMonthEnd);
                long nextDayMax = DateUtils.toDayMillis(nextDay);
                if (nextDayMax > currentMonthMax) {
                    Toast.makeText(context, StringResourceIds.tomorrow_no, Toast.LENGTH_SHORT).show();
                    return;
                }
                initMonth(nextDay);
            }
            showChooseDate();
            refreshData();
        } else if (viewId == ViewIds.sport_type
                || viewId == ViewIds.sport_type_iv) {
            // Both the type label and its arrow icon open the popup under the label.
            showPopChartNumber(mSportTypeTV);
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Only the mode changes here; the stored range of the newly chosen mode is redisplayed and
        // reloaded.
        mDateType = position;
        showChooseDate();
        refreshData();
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Without a presenter, nothing is requested and the views keep their current content.
        if (presenter == null) {
            return;
        }
        // The filter value -1 selects the query over all records; any other value selects the
        // query restricted to that sport type.
        if (mDateType == 0) {
            if (mSportType == -1) {
                ((SportDataPresenter) presenter).loadSportDetailsBetween(selectDay, selectDay);
            } else {
                ((SportDataPresenter) presenter).loadDialsByKeyword(selectDay, selectDay, mSportType);
            }
        } else if (mDateType == 1) {
            if (mSportType == -1) {
                ((SportDataPresenter) presenter).loadSportDetailsBetween(mWeekStartDay, mWeekEndDay);
            } else {
                ((SportDataPresenter) presenter).loadDialsByKeyword(mWeekStartDay, mWeekEndDay, mSportType);
            }
        } else if (mDateType == 2) {
            if (mSportType == -1) {
                ((SportDataPresenter) presenter).loadSportDetailsBetween(mMonthStart, mMonthEnd);
            } else {
                ((SportDataPresenter) presenter).loadDialsByKeyword(mMonthStart, mMonthEnd, mSportType);
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        refreshData();
    }

    /**
     * 初始化周start、end
     */
    private void initWeek(String nextDay) {
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            date = format.parse(nextDay);
            Objects.requireNonNull(date);
            calendar.setTime(date);

            //设置为周
            mWeekStartDay = format.format(DateUtils.getWeekFirstDay(calendar.getTime()));
            mWeekEndDay = format.format(DateUtils.getWeekLastDay(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.i(TAG, "mWeekStartDay = " + mWeekStartDay + " ; mWeekEndDay = " + mWeekEndDay);
    }

    /**
     * Runs each time the popup is shown. A new adapter is built from the current mListData, with
     * mSportType marked as selected.
     */
    private void initPop(View contentView, int layout) {
        RecyclerView sport_types_list = (RecyclerView) contentView.findViewById(ViewIds.popup_data_list);
        SportTypePopupAdapter sportTypePopupAdapter = new SportTypePopupAdapter(getContext(), mListData, mSportType);
        sport_types_list.setAdapter(sportTypePopupAdapter);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context);
        sport_types_list.setLayoutManager(gridLayoutManager);
        sportTypePopupAdapter.setOnItemClickListener(new SportTypePopupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<?> datas, int position) {
                // Choosing an entry stores its type, updates the label, reloads the range, and
                // then closes the popup.
                mSportType = mListData.get(position).getType();
                mSportTypeTV.setText(((SportTypeEntity) datas.get(position)).getSportName());
                refreshData();

                disPopUpWindow();
            }
        });
    }

    private void disPopUpWindow() {
        // Dismissing fires the listener set in showPopChartNumber, which puts the down arrow back.
        mSportTypePop.dismiss();
    }

    private void resetTextViewStatus() {
        mSportTypeIV.setImageResource(MipmapRes.icon_down);
    }

    /**
     * 显示运动类型选择弹窗
     */
    private void showPopChartNumber(TextView view) {
        // Prevents a second popup while one is already open.
        if (mSportTypePop != null && mSportTypePop.isShowing()) {
            return;
        }
        int size = 50;
        // The height is 50dp per row, capped at six rows. For example, 9 choices give 6 × 50dp =
        // 300dp, and the remaining rows scroll inside the popup.
        int itemsSize = mListData.size() > 6 ? 6 : mListData.size();
        mSportTypePop = new BasePopupWindow.Builder(getContext())
                .setAlpha(0.95f)
                .setLayoutRes(LayoutRes.popup_list)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, size) * itemsSize)
                .setAnimationStyle(StyleRes.Pop_Anim_Down)
                .setShowListener(new BasePopupWindow.OnViewShowListener() {
                    @Override
                    public void onShow(View contentView, int layoutResId) {
                        initPop(contentView, layoutResId);
                    }
                })
                .setOutsideTouchable(true)
                .build();
        mSportTypePop.showAsDropDown(view);

        mSportTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetTextViewStatus();
            }
        });

        // While the popup is open, the arrow points up; resetTextViewStatus restores it on
        // dismiss.
        mSportTypeIV.setImageResource(MipmapRes.icon_up);
    }

    @Override
    protected void onFragmentHidden() {

    }

    /**
     * 运动列表数据返回
     *
     * @param sportDetailDatas 一段时间内运动列表数据
     */
    @Override
    public void showHealthSelection(List sportDetailDatas) {
        super.showHealthSelection(sportDetailDatas);
        LogUtils.d(TAG, "onResponseSportListData = " + sportDetailDatas.toString());

        mEmptyLayout.setVisibility(View.GONE);
        mSportListRecyclerView.setVisibility(View.VISIBLE);
        mSportListDescTV.setVisibility(View.VISIBLE);

        // Sums duration, calorie and distance over every record in the answer before formatting
        // them.
        int totalTime = 0;
        double totalCal = 0;
        double totalDistance = 0;
        for (int i = 0; i < sportDetailDatas.size(); i++) {
            totalTime += ((SportDetailData) sportDetailDatas.get(i)).getDuration();
            totalCal += ((SportDetailData) sportDetailDatas.get(i)).getCalorie();
            totalDistance += ((SportDetailData) sportDetailDatas.get(i)).getDistance();
        }

        boolean metric = (Boolean) SPUtils.get(context, "metric", Boolean.TRUE);
        //距离
        mTotalDistanceValueTV.setText(String.format(Locale.ENGLISH, "%.1f",
                metric ? totalDistance * 1.0 / 1000 : totalDistance * 1.0 / 1000 * 0.62137));
        mTotalDistanceUnitTV.setText(getString(metric ?
                StringResourceIds.string_distance_unit : StringResourceIds.string_distance_unit_metric));
        //消耗 cal
        mTotalCalorieValueTV.setText(String.format(Locale.ENGLISH, "%.1f", totalCal));
        mTotalCountValueTV.setText(String.valueOf(sportDetailDatas.size()));//次数
        //运动时长 h
        mTotalDurationValueTV.setText(String.format(Locale.ENGLISH, "%.1f", totalTime * 1.0 / 3600));

        // The old size is captured before clearing, so the removal notice covers exactly the rows
        // the adapter held. The insertion notice then covers the new rows.
        int sportSize = mSportDetailData.size();
        mSportDetailData.clear();
        mSportAdapter.notifyItemRangeRemoved(0, sportSize);
        mSportDetailData.addAll(sportDetailDatas);
        mSportAdapter.notifyItemRangeInserted(0, sportDetailDatas.size());

        updateSportTypes(sportDetailDatas);
    }

    /** The records of the chosen sport type in the range: shown as the range's records are. */
    @Override
    public void showDials(List records) {
        showHealthSelection(records);
    }

    /** No record of the chosen sport type in the range. */
    @Override
    public void showDialsError() {
        showHealthFirst();
    }

    /**
     * Collects the distinct types in the answer. If the chosen filter is not among them, the
     * filter falls back to "all". The choice list is rebuilt only when the filter is "all",
     * because a filtered answer holds just one type and would otherwise shrink the popup to that
     * single choice.
     */
    private void updateSportTypes(List<SportDetailData> mSportDetailData) {
        List<Integer> sportTypes = new ArrayList<>();
        for (SportDetailData sportDetailData : mSportDetailData) {
            int sportType = sportDetailData.getSportType();
            if (!sportTypes.contains(sportType)) {
                sportTypes.add(sportType);
            }
        }

        Collections.sort(sportTypes);

        if (sportTypes.isEmpty() || !sportTypes.contains(mSportType)) {//表明之前选中的这天没有这个类型
            mSportType = -1;
            mSportTypeTV.setText(getString(StringResourceIds.string_all_sport));
        }
        if (mSportType == -1) {
            mListData.clear();
            mListData.add(0, new SportTypeEntity(-1, getString(StringResourceIds.string_all_sport)));
            for (int i = 0; i < sportTypes.size(); i++) {
                if (sportTypes.get(i) >= 0) {
                    mListData.add(new SportTypeEntity(sportTypes.get(i),
                            SportTypeManager.getInstance().getTypeName(sportTypes.get(i))));
                }
            }
        }
    }

    @Override
    public void showDiscoverTagsEmpty() {
        // With no types found, only the "all" choice remains and the filter is reset to it.
        mListData.clear();
        mSportType = -1;
        mListData.add(0, new SportTypeEntity(-1, getString(StringResourceIds.string_all_sport)));
    }

    @Override
    public void onMetricChanged() {
        super.onMetricChanged();
        // Reloads so that the distance total and its unit are formatted again under the new
        // setting.
        refreshData();
    }

    /**
     * App配置属性
     *
     * @param data AppConfigData
     */
    @Override
    public void showAppConfig(AppConfigData data) {
    }

    /**
     * 无运动数据时显示空布局
     */
    @Override
    public void showHealthFirst() {
        super.showHealthFirst();
        LogUtils.d(TAG, "onResponseSportEmptyData");

        // Zeroes every total before the list is cleared.
        mTotalDistanceValueTV.setText("0.0");
        mTotalCalorieValueTV.setText("0.0");
        mTotalCountValueTV.setText("0");
        mTotalDurationValueTV.setText("0");

        int sportSize = mSportDetailData.size();
        mSportDetailData.clear();
        mSportAdapter.notifyItemRangeRemoved(0, sportSize);

        mEmptyLayout.setVisibility(View.VISIBLE);
        mSportListRecyclerView.setVisibility(View.GONE);
        mSportListDescTV.setVisibility(View.GONE);

        // An empty list resets the filter to "all" and leaves "all" as the only choice.
        updateSportTypes(new ArrayList<>());//重置运动类型列表
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // During a sync, the spinner keeps running until the sync's own event ends it. When sync
        // is disabled, the spinner stops at once and is marked failed.
        if (isSyncIng || AccountManager.getInstance().isSyncDisabled()) {
            if (!isSyncIng) {
                mRefreshLayout.finishRefresh(false);
            }
            return;
        }
        // A sync starts only when the connection state equals 2. The platform type chooses which
        // sync event is posted after the start event. A type not listed here posts only the start
        // event, and isSyncIng stays set until a success or timeout event arrives.
        if (WatchBleManager.getInstance().getConnectState() == 2) {
            isSyncIng = true;
            EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
            if (WatchBleManager.getInstance().getPlatformType() == 1 ||
                    WatchBleManager.getInstance().getPlatformType() == 3 ||
                    WatchBleManager.getInstance().getPlatformType() == 7) {
                EventBus.getDefault().post(new EventMessage("auto_syn_ble_data"));
            } else if (WatchBleManager.getInstance().getPlatformType() == 2) {
                EventBus.getDefault().post(new EventMessage("auto_syn_mtk_data"));
            } else if (WatchBleManager.getInstance().getPlatformType() == 6) {
                EventBus.getDefault().post(new EventMessage("auto_syn_tjd_data"));
            } else if (WatchBleManager.getInstance().getPlatformType() == 4) {
                EventBus.getDefault().post(new EventMessage("auto_syn_he_tang_data"));
            }
        } else {
            mRefreshLayout.finishRefresh(false);
            showToast(getString(StringResourceIds.please_connect_device_first));
        }
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        // Success ends the spinner and reloads the range. A timeout ends the spinner as failed and
        // leaves the data as it was.
        switch (event.getName()) {
            case "receive_data_success":
                isSyncIng = false;
                mRefreshLayout.finishRefresh(true);
                refreshData();
                break;
            case "receive_data_time_out":
                isSyncIng = false;
                mRefreshLayout.finishRefresh(false);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Date date = new Date();
        String nowDate = DateUtils.formatDate(date);
        // When the date has changed since initTime, initData moves every range back to the one
        // containing the new today and reloads.
        if (!nowDate.equals(today)) {//处理跨天问题
            initData();
        }

    }

}
