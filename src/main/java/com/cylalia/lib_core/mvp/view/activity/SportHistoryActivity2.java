/*
 * Shows a user's sport records as one tab per sport type, a list of monthly summaries, and grand
 * totals for the chosen tab. initEvent reads the "type" extra into initialType and binds the
 * views. initData then puts up the fixed default tabs, wires the list and the tab listener, and
 * asks the presenter for records. Records handed to showDiscoverTags are kept in allSportList.
 * buildTabs turns them into a tab set, and buildHistoryList turns them into per-month SportHistory
 * entries and totals. Each later tab selection filters the same allSportList again, so tabIndexes
 * must stay in tab position order, and dataMap, historyList and the totals are rebuilt from
 * scratch on every pass.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cylalia.lib_core.adapter.SportAdapter2;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.SportHistory;
import com.cylalia.lib_core.bean.sport.SportTabIndex;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.SportTypeManager;
import com.cylalia.lib_core.mvp.presenter.AppConfigPresenter;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mvp.contract.SportDataPresenter;
import mvp.contract.SportDataView;

import org.greenrobot.eventbus.EventBus;

/**
 * 运动记录界面
 */
public class SportHistoryActivity2 extends BaseBluetoothDataActivity<SportDataPresenter> implements SportDataView, SportAdapter2.OnItemClickListener, OnRefreshListener {
    private final String logTag = SportHistoryActivity2.class.getSimpleName();
    protected TabLayout sportTabLayout;

    private RelativeLayout rlPre;
    private RelativeLayout rlNext;
    private LinearLayout llData;
    private TextView tvDistanceValue;
    private TextView tvDistanceTitle;
    private TextView tvDurationValue;
    private TextView tvTimesValue;
    private TextView tvCalcValue;
    private RecyclerView recyclerView;

    /**
     * Grand totals for the current filter, summed over every month. buildHistoryList resets them
     * to zero before each pass, so nothing carries over from a previous tab. At display time
     * distance is divided by 1000 for kilometres and duration by 3600 for hours.
     */
    private double totalDistance = 0;
    private int totalTimes = 0;
    private int totalDuration = 0;
    private double totalCalc = 0;

    /**
     * Maps a month-start timestamp to the records in that month. It is a LinkedHashMap, so months
     * come out in the order they are first met in the record list.
     */
    private Map dataMap;
    /**
     * Monthly SportHistory entries shown by the adapter. The list is cleared and refilled in place
     * on each rebuild and is never reassigned after initData.
     */
    private List historyList;

    private SportAdapter2 adapter;
    private RelativeLayout rlEmpty;
    private TextView tvStartSport;
    /**
     * Normalized types that already have a tab, checked by buildTabs so no type gets a second tab.
     * It never holds -1, whose total tab is added separately.
     */
    protected List typeIds;
    /**
     * One SportTabIndex per tab, in the same order the tabs are added, so a tab's position indexes
     * straight into this list.
     */
    protected List tabIndexes;
    /**
     * Full record list from the last load, kept so a tab change can refilter it without a new
     * request. It is null after showDiscoverTagsEmpty.
     */
    protected List allSportList;
    /**
     * Tab whose type equals initialType, found while tabs are added, so it can be selected once
     * the tab set is built.
     */
    protected TabLayout.Tab selectedTab;
    /**
     * Value of the launching intent's "type" extra. It is -1 when the extra is missing, which
     * matches the total tab and disables filtering.
     */
    protected int initialType;
    /**
     * Filter used by the last buildHistoryList call. The start-sport button reads it to choose
     * which sport category to open.
     */
    protected int currentType;

    /**
     * Starts this screen through AppNavigator, passing the sport type along.
     */
    public static void launch(Context context, int type) {
        AppNavigator.getInstance().startSportHistory(context, type);
    }

    @Override
    protected SportDataPresenter createPresenter() {
        // AppConfigPresenter serves as the SportDataPresenter that loads the records.
        return new AppConfigPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sport_history2;
    }

    /**
     * Tab creation and list filtering both pass raw sport types through here, so a record is
     * always filtered under the same type its tab was made for. Subclasses can override it to
     * change the grouping.
     */
    protected int mapSportType(int sportType) {
        return SportTypeManager.getInstance().normalizeType(sportType);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Uses sportTabLayout and recyclerView, so initEvent must already have bound the views and
        // read initialType.
        super.initData(savedInstanceState);
        setToolbarTitle(getString(StringResourceIds.app_sport_recoder));
        // Both lists are created here before addDefaultTabs fills them, because buildTabs later
        // only clears them.
        typeIds = new ArrayList<>();
        tabIndexes = new ArrayList<>();
        addDefaultTabs();
        addTabsToLayout();
        // The tab is selected before the listener below is attached, so no list is built yet. That
        // matters because dataMap and historyList are only created further down.
        if (selectedTab != null) {
            sportTabLayout.selectTab(selectedTab);
        }
        sportTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Positions with no matching SportTabIndex are ignored. The chosen tab's type
                // becomes the filter for the stored allSportList, where -1 means all types.
                if (tabIndexes != null && position < tabIndexes.size()) {
                    SportTabIndex sportTabIndex = (SportTabIndex) tabIndexes.get(position);
                    buildHistoryList(allSportList, sportTabIndex.getType());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        dataMap = new LinkedHashMap();
        historyList = new ArrayList<SportHistory>();
        // historyList is handed to the adapter once. buildHistoryList changes its contents and
        // then calls notifyDataSetChanged so the list redraws.
        adapter = new SportAdapter2(context, (ArrayList<SportHistory>) historyList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // watch type 10 without sub type 2 loads its records another way
        if (WatchBleManager.getInstance().getWatchType() == 10 && WatchBleManager.getInstance().getWatchSubType() != 2) {
            (presenter).requestAllSport();
        } else {
            presenter.loadDiscoverTags();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        Intent intent = getIntent();
        if (intent != null) {
            initialType = intent.getIntExtra("type", -1);
        }

        sportTabLayout = (TabLayout) findViewById(ViewIds.tab_sport);

        rlPre = (RelativeLayout) findViewById(ViewIds.rl_pre);
        rlNext = (RelativeLayout) findViewById(ViewIds.rl_next);
        llData = (LinearLayout) findViewById(ViewIds.ll_data);
        tvDistanceValue = (TextView) findViewById(ViewIds.tv_distance_value);
        tvDistanceTitle = (TextView) findViewById(ViewIds.tv_distance_title);
        tvDurationValue = (TextView) findViewById(ViewIds.tv_duration_value);
        tvTimesValue = (TextView) findViewById(ViewIds.tv_times_value);
        tvCalcValue = (TextView) findViewById(ViewIds.tv_calc_value);
        recyclerView = (RecyclerView) findViewById(ViewIds.rcy_all_sport);
        rlEmpty = (RelativeLayout) findViewById(ViewIds.rl_empty);
        tvStartSport = (TextView) findViewById(ViewIds.tv_start_sport);
        tvStartSport.setOnClickListener(this);

    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void showDiscoverTags(List sportDetailDataList) {
        // The records are kept so later tab switches can refilter them without reloading.
        // Selecting selectedTab fires the tab listener, so the final buildHistoryList call with
        // initialType decides what the list shows.
        this.allSportList = sportDetailDataList;
        new StringBuilder().append("allSportList:").append(allSportList);
        buildTabs(allSportList);
        if (selectedTab != null) {
            sportTabLayout.selectTab(selectedTab);
        }
        buildHistoryList(allSportList, initialType);
    }

    @Override
    public void showAppConfig(AppConfigData appConfigData) {

    }

    @Override
    public void onItemClick(List sportDetailDataList, int position) {
        // The chosen record is passed to the detail screen as JSON.
        // serializeSpecialFloatingPointValues lets Gson write NaN or infinite doubles instead of
        // throwing on them. deviceType 2 opens the GPS detail screen, and every other value opens
        // the plain one.
        SportDetailData sportDetailData = (SportDetailData) sportDetailDataList.get(position);
        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        String dataJsonObj = gson.toJson(sportDetailData);
        if (sportDetailData.getDeviceType() == 2) {
            SportGPSDetailActivity.launch(SportHistoryActivity2.this.context, dataJsonObj, true);
            return;
        }
        SportDetailActivity.start(SportHistoryActivity2.this.context, dataJsonObj, true);
    }

    /**
     * Rebuilds dataMap, historyList and the totals for one filter type, where -1 keeps every type.
     * Records with deviceType -1 are always skipped. Example with type 2: three records of
     * normalized type 2 from one month and one from the next month give two SportHistory entries,
     * with times 3 and 1, and totalTimes 4.
     */
    private void buildHistoryList(List<SportDetailData> sportDetailDataList, int type) {
        dataMap.clear();
        historyList.clear();
        totalDistance = 0;
        totalTimes = 0;
        totalDuration = 0;
        totalCalc = 0;
        currentType = type;
        if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
            for (SportDetailData detailData : sportDetailDataList) {
                if (detailData.getDeviceType() == -1) {
                    continue;
                }
                int sportType = mapSportType(detailData.getSportType());
                if (type != -1 && sportType != type) {
                    continue;
                }
                // sportTimes is multiplied by 1000 into milliseconds before DateUtils maps it to
                // the start of its month, so every record in one month shares the same key.
                long month = DateUtils.getMonthStart(detailData.getSportTimes() * 1000);
                List list = (List) dataMap.get(month);
                if (list == null) {
                    list = new ArrayList();
                }
                list.add(detailData);
                dataMap.put(month, list);
            }
            for (Object o : dataMap.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                long month = (Long) entry.getKey();
                List detailDataList = (List) entry.getValue();
                SportHistory history = new SportHistory();
                history.setMonth(month);
                history.setTimes(detailDataList.size());
                history.setSportDetailDatas(detailDataList);
                // Only records whose raw, unmapped sport type is in getAllTypeIds add to distance.
                // Duration, calories and the count include every record in the month.
                List dataList = Arrays.asList(SportTypeManager.getInstance().getAllTypeIds());
                double distance = 0;
                int duration = 0;
                double cal = 0;
                for (Object data : detailDataList) {
                    SportDetailData sportDetailData = (SportDetailData) data;
                    double dis = sportDetailData.getDistance();
                    int dur = sportDetailData.getDuration();
                    double cal1 = sportDetailData.getCalorie();
                    if (dataList.contains(sportDetailData.getSportType())) {
                        distance += dis;
                        totalDistance += dis;
                    }
                    duration += dur;
                    cal += cal1;
                    totalTimes++;
                    totalDuration = totalDuration + dur;
                    totalCalc += cal1;
                }
                history.setDistance(distance);
                history.setDuration(duration);
                history.setCalc(cal);
                historyList.add(history);
            }
            // historyList can still be empty here when the filter rejected every record, so the
            // empty view is chosen by its size rather than by the input.
            if (historyList != null && historyList.size() > 0) {
                llData.setVisibility(View.VISIBLE);
                rlEmpty.setVisibility(View.INVISIBLE);
            } else {
                llData.setVisibility(View.INVISIBLE);
                rlEmpty.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            // The "metric" preference defaults to true. Imperial converts kilometres with 0.62137.
            // For a totalDistance of 5000, metric gives 5.0, and imperial gives 5 * 0.62137 =
            // 3.10685 before NumberUtils.round with 2 places.
            Boolean is_kg = (Boolean) SPUtils.get(context, "metric", true);// true 公制，false 英制
            double distanceTemp = totalDistance / 1000; // 单位公里
            tvDistanceValue.setText(String.valueOf(NumberUtils.round(!is_kg ? distanceTemp * 0.62137 : distanceTemp, 2)));
            tvDistanceTitle.setText(is_kg ? context.getString(StringResourceIds.string_distance_unit) : context.getString(StringResourceIds.string_distance_unit_metric));
            tvTimesValue.setText(totalTimes + "");
            // Duration is shown in hours. For example, a totalDuration of 5400 becomes 5400 / 3600
            // = 1.5.
            tvDurationValue.setText(NumberUtils.round(totalDuration / 3600f, 2) + "");
            tvCalcValue.setText(NumberUtils.round(totalCalc, 2) + "");
        } else {
            // On null or empty input the collections were already cleared above, so only the empty
            // view and the zeroed counters are set here.
            llData.setVisibility(View.INVISIBLE);
            rlEmpty.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();

            Boolean is_kg = (Boolean) SPUtils.get(context, "metric", true);// true 公制，false 英制
            tvDistanceTitle.setText(is_kg ? context.getString(StringResourceIds.string_distance_unit) : context.getString(StringResourceIds.string_distance_unit_metric));
            tvTimesValue.setText("0");
            tvDurationValue.setText("0");
            tvCalcValue.setText("0");
        }
    }

    @Override
    public void showDiscoverTagsEmpty() {
        // With allSportList cleared, any later tab selection builds an empty list as well. The
        // tabs themselves are left as they are.
        allSportList = null;
        historyList.clear();
        llData.setVisibility(View.INVISIBLE);
        rlEmpty.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        tvDistanceValue.setText("0");
        tvTimesValue.setText("0");
        tvDurationValue.setText("0");
        tvCalcValue.setText("0");
    }

    /**
     * Rebuilds the tab set with the fixed default tabs first. After them comes one tab per
     * normalized type seen in the records, in first-seen order. Records with deviceType -1 and
     * types already in typeIds add nothing.
     */
    private void buildTabs(List<SportDetailData> sportDetailList) {
        typeIds.clear();
        tabIndexes.clear();
        addDefaultTabs();
        if (sportDetailList != null && sportDetailList.size() > 0) {
            for (SportDetailData detailData : sportDetailList) {
                if (detailData.getDeviceType() == -1) {
                    continue;
                }
                int type = mapSportType(detailData.getSportType());
                if (!typeIds.contains(type)) {
                    typeIds.add(type);
                    SportTabIndex sportTabIndex = new SportTabIndex();
                    sportTabIndex.setType(type);
                    sportTabIndex.setName(SportTypeManager.getInstance().getTypeStringFromResources(type));
                    tabIndexes.add(sportTabIndex);
                }
            }
        }
        addTabsToLayout();
    }

    /**
     * Appends the total tab (type -1) and the fixed sport tabs to tabIndexes, and their types to
     * typeIds so buildTabs does not add them twice. When isAltTableEnabled is true, extra tabs go
     * before and after the rope tab. Callers create or clear both lists first.
     */
    protected void addDefaultTabs() {
        boolean showOutdoorAndLabTypes = SportTypeManager.getInstance().isAltTableEnabled();
        SportTabIndex sportTabIndex = new SportTabIndex();
        sportTabIndex.setType(-1);
        sportTabIndex.setName(getString(StringResourceIds.app_total2));

        SportTabIndex sportTabIndex1 = new SportTabIndex();
        sportTabIndex1.setType(210);
        sportTabIndex1.setName(SportTypeManager.getInstance().getTypeStringFromResources(210));

        SportTabIndex sportTabIndex2 = new SportTabIndex();
        sportTabIndex2.setType(2);
        sportTabIndex2.setName(SportTypeManager.getInstance().getTypeStringFromResources(2));

        SportTabIndex sportTabIndex3 = new SportTabIndex();
        sportTabIndex3.setType(3);
        sportTabIndex3.setName(SportTypeManager.getInstance().getTypeStringFromResources(3));

        SportTabIndex sportTabIndex4 = new SportTabIndex();
        sportTabIndex4.setType(1);
        sportTabIndex4.setName(SportTypeManager.getInstance().getTypeStringFromResources(1));

        SportTabIndex sportTabIndex5 = new SportTabIndex();
        sportTabIndex5.setType(11);
        sportTabIndex5.setName(SportTypeManager.getInstance().getTypeStringFromResources(11));

        // The rope tab filters on type 4 but takes its label from type 58.
        SportTabIndex sportRopeTabIndex = new SportTabIndex();
        sportRopeTabIndex.setType(4);
        sportRopeTabIndex.setName(SportTypeManager.getInstance().getTypeStringFromResources(58));
        tabIndexes.add(sportTabIndex);
        tabIndexes.add(sportTabIndex1);
        tabIndexes.add(sportTabIndex2);
        tabIndexes.add(sportTabIndex3);
        tabIndexes.add(sportTabIndex4);
        tabIndexes.add(sportTabIndex5);
        if (showOutdoorAndLabTypes) {
            tabIndexes.add(new SportTabIndex(59, SportTypeManager.getInstance().getTypeStringFromResources(59)));
            tabIndexes.add(new SportTabIndex(5, SportTypeManager.getInstance().getTypeStringFromResources(5)));
            tabIndexes.add(new SportTabIndex(7, getString(StringResourceIds.app_marathon)));
            tabIndexes.add(new SportTabIndex(203, SportTypeManager.getInstance().getTypeStringFromResources(203)));
        }
        tabIndexes.add(sportRopeTabIndex);
        if (showOutdoorAndLabTypes) {
            tabIndexes.add(new SportTabIndex(65, SportTypeManager.getInstance().getTypeStringFromResources(65)));
            tabIndexes.add(new SportTabIndex(12, SportTypeManager.getInstance().getTypeStringFromResources(12)));
            tabIndexes.add(new SportTabIndex(164, getString(StringResourceIds.app_skiing)));
        }
        // typeIds is only checked with contains, so its order need not match the tab order.
        typeIds.add(210);
        typeIds.add(2);
        typeIds.add(3);
        typeIds.add(1);
        typeIds.add(11);
        typeIds.add(4);
        if (showOutdoorAndLabTypes) {
            typeIds.add(59);
            typeIds.add(5);
            typeIds.add(7);
            typeIds.add(203);
            typeIds.add(65);
            typeIds.add(12);
            typeIds.add(164);
        }
    }

    /**
     * Replaces every tab with one per tabIndexes entry, in list order, so tab positions match the
     * list indexes. Each tab gets an inflated custom view whose icon falls back to
     * st_sport_tab_else when SportTypeManager returns no icon for the type.
     */
    private void addTabsToLayout() {
        sportTabLayout.removeAllTabs();
        for (Object o : tabIndexes) {
            SportTabIndex sportTabIndex = (SportTabIndex) o;
            int type = sportTabIndex.getType();
            String name = sportTabIndex.getName();
            TabLayout.Tab tab = sportTabLayout.newTab();
            View v = LayoutInflater.from(context).inflate(LayoutRes.layout_sport_type_tab, null);
            ImageView iv_logo = (ImageView) v.findViewById(ViewIds.iv_logo);
            TextView tvName = (TextView) v.findViewById(ViewIds.tv_sport_type);
            Integer drawableRes = SportTypeManager.getInstance().getSportTabResId(type);
            if (drawableRes == null) {
                iv_logo.setImageResource(DrawableRes.st_sport_tab_else);
            } else {
                iv_logo.setImageResource(drawableRes);
            }
            // Remembers the tab for initialType; -1 matches the total tab.
            if (type == initialType) {
                selectedTab = tab;
            }
            tvName.setText(name);
            tab.setCustomView(v);
            sportTabLayout.addTab(tab);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.sport_history_list_back) {
            finish();
        } else if (id == ViewIds.tv_start_sport) {
            // Converts the current filter into a category index and posts it sticky, so a
            // subscriber that registers later still receives it. The main screen is then asked to
            // show its sport page.
            int type = SportTypeManager.getInstance().getCategoryIndex(currentType);
            EventBus.getDefault().postSticky(new EventMessage("jump_to_sport_type", type));
            EventBus.getDefault().post(new EventMessage("go_mainactivity_sport"));
            MainBaseActivity.sendUserCommand(context);

        }
    }

    @Override
    public void onMessageEvent(EventMessage msg) {
        super.onMessageEvent(msg);
        // When sport data is updated elsewhere, the list is reloaded, and showDiscoverTags rebuilds
        // the tabs and the list.
        if (msg != null && "update_sport_data".equals(msg.getName())) {
            presenter.loadDiscoverTags();
        }
    }

}
