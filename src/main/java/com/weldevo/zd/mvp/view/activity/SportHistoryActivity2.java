/*
 * Shows the user's recorded workouts grouped by calendar month, with a row of tabs that filters by
 * sport type and totals for count, duration and calories. initData builds a fixed set of tabs,
 * attaches the tab listener and list adapter, then asks the presenter for all sport data. The
 * presenter answers through onResponseAllSportData or onResponseAllSportEmptyData. dearType
 * rebuilds the tabs from the types found in the data, and dearSport regroups the records for the
 * chosen type into SportHistory rows that the adapter reads from the shared sportHistories list.
 * Tapping a record serializes it to JSON and opens the detail screen.
 */
package com.weldevo.zd.mvp.view.activity;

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
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.weldevo.zd.R;
import com.weldevo.zd.adapter.SportAdapter2;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.bean.sport.SportHistory;
import com.weldevo.zd.bean.sport.SportTabIndex;
import com.weldevo.zd.mvp.Contract.SportContract;
import com.weldevo.zd.mvp.presenter.SportPresenter;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SportHistoryActivity2 extends BaseBluetoothDataActivity<SportContract.ISportPresenter> implements
        SportContract.ISportView, SportAdapter2.OnItemClickListener, OnRefreshListener {

    private TextView tv_start_sport, tv_duration_value, tv_times_value, tv_calc_value;
    private LinearLayout ll_data;
    private RecyclerView rcy_all_sport;
    private SportAdapter2 adapter2;
    private RelativeLayout rl_empty;
    private TabLayout tab_sport;
    /**
     * Last full list delivered by the presenter, kept so each tab change can refilter it without a
     * new request; null until the first response arrives, in which case dearSport shows the empty
     * state.
     */
    private List<SportDetailData> allSportList;
    /**
     * Records bucketed by the first day of their month; a LinkedHashMap, so months come out in the
     * order their first record appears in allSportList.
     */
    private Map<Long, List<SportDetailData>> maps;
    /**
     * Backing list given to adapter2 once; it is cleared and refilled in place and never replaced,
     * so notifyDataSetChanged always refers to the list the adapter holds.
     */
    private List<SportHistory> sportHistories;
    /**
     * Tabs in display order; a tab's position in tab_sport equals its index here, which
     * onTabSelected relies on to find the sport type.
     */
    private List<SportTabIndex> indexList;
    /**
     * Sport types that already have a tab, used by dearType to skip duplicates.
     */
    private List<Integer> types;

    /**
     * Tab icons indexed directly by sport type, except that types -1 and 0 share the first icon.
     */
    int[] iconArr;
    String[] sportTypeArr;

    /**
     * Totals over the records that match the current filter, reset at the start of every dearSport
     * call and shown in the summary views.
     */
    private int sumTimes = 0;
    private int sumDur = 0;
    private double sumCalc = 0d;

    /**
     * Launches with no extras; the data is requested by the presenter once initData runs.
     */
    public static void startSportHistoryActivity(Context context) {
        Intent intent = new Intent(context, SportHistoryActivity2.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        tab_sport = findViewById(R.id.tab_sport);
        ll_data = findViewById(R.id.ll_data);
        tv_duration_value = findViewById(R.id.tv_duration_value);
        tv_times_value = findViewById(R.id.tv_times_value);
        tv_calc_value = findViewById(R.id.tv_calc_value);
        rcy_all_sport = findViewById(R.id.rcy_all_sport);
        rl_empty = findViewById(R.id.rl_empty);
        tv_start_sport = findViewById(R.id.tv_start_sport);
        tv_start_sport.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle(getString(R.string.app_sport_recoder));

        // Names for sport types found in the data are read from this array using the type value as
        // the index.
        sportTypeArr = mContext.getResources().getStringArray(R.array.sport_detail_type);
        iconArr = new int[] {
                R.drawable.st_sport_tab_0,
                R.drawable.st_sport_tab_1,
                R.drawable.st_sport_tab_2,
                R.drawable.st_sport_tab_3,
                R.drawable.st_sport_tab_4,
                R.drawable.st_sport_tab_5,
                R.drawable.st_sport_tab_6,
                R.drawable.st_sport_tab_7,
                R.drawable.st_sport_tab_8,
                R.drawable.st_sport_tab_9,
                R.drawable.st_sport_tab_10,
                R.drawable.st_sport_tab_11,
                R.drawable.st_sport_tab_12,
                R.drawable.st_sport_tab_13,
                R.drawable.st_sport_tab_14,
                R.drawable.st_sport_tab_15,
                R.drawable.st_sport_tab_16,
                R.drawable.st_sport_tab_17,
                R.drawable.st_sport_tab_18,
                R.drawable.st_sport_tab_19,
                R.drawable.st_sport_tab_20,
                R.drawable.st_sport_tab_21,
                R.drawable.st_sport_tab_22,
                R.drawable.st_sport_tab_23,
                R.drawable.st_sport_tab_24,
                R.drawable.st_sport_tab_25,
                R.drawable.st_sport_tab_26,
                R.drawable.st_sport_tab_27,
                R.drawable.st_sport_tab_28,
                R.drawable.st_sport_tab_29
        };
        types = new ArrayList<>();
        indexList = new ArrayList<>();
        // addTotal must fill indexList before showTab draws it, otherwise no tabs appear until
        // data arrives.
        addTotal();
        showTab();
        tab_sport.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position indexes straight into indexList; positions beyond it are ignored,
                // and a null allSportList makes dearSport show the empty state.
                int pos = tab.getPosition();
                if (indexList != null && pos < indexList.size()){
                    SportTabIndex sportTabIndex = indexList.get(pos);
                    dearSport(allSportList, sportTabIndex.getType());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // maps, sportHistories and adapter2 must exist before requestAllSportData, because its
        // response calls dearSport, which writes to all three.
        maps = new LinkedHashMap<>();
        sportHistories = new ArrayList<>();
        adapter2 = new SportAdapter2(mContext, sportHistories);
        rcy_all_sport.setLayoutManager(new LinearLayoutManager(mContext));
        rcy_all_sport.setAdapter(adapter2);
        adapter2.setOnItemClickListener(this);
        mPresenter.requestAllSportData();
    }

    private void showTab() {
        // Removes every tab first, so calling this again after indexList is rebuilt does not stack
        // duplicate tabs.
        tab_sport.removeAllTabs();
        for (SportTabIndex index : indexList){
            int type = index.getType();
            String name = index.getName();
            TabLayout.Tab tab = tab_sport.newTab();
            View tabView = LayoutInflater.from(mContext).inflate(R.layout.layout_sport_type_tab, null);
            ImageView iv_logo = tabView.findViewById(R.id.iv_logo);
            TextView tv_sport_type = tabView.findViewById(R.id.tv_sport_type);
            // The Total tab (-1) has no icon slot of its own and uses the first icon, as type 0
            // does.
            if (type == -1 || type == 0){
                iv_logo.setImageResource(iconArr[0]);
            } else {
                iv_logo.setImageResource(iconArr[type]);
            }
            tv_sport_type.setText(name);
            tab.setCustomView(tabView);
            tab_sport.addTab(tab);
        }
    }

    /**
     * Seeds the fixed tabs in display order: Total (-1), outdoor run (2), indoor run (3), walk
     * (1), cycling (11) and climb (4). It records only the five real types in types, so dearType
     * never adds a second tab for them.
     */
    private void addTotal() {
        SportTabIndex sportTabIndex = new SportTabIndex();
        sportTabIndex.setType(-1);
        sportTabIndex.setName(getString(R.string.app_total2));
        SportTabIndex sportTabIndex1 = new SportTabIndex();
        sportTabIndex1.setType(2);
        sportTabIndex1.setName(getString(R.string.string_outdoor_run));
        SportTabIndex sportTabIndex2 = new SportTabIndex();
        sportTabIndex2.setType(3);
        sportTabIndex2.setName(getString(R.string.string_indoor_run));
        SportTabIndex sportTabIndex3 = new SportTabIndex();
        sportTabIndex3.setType(1);
        sportTabIndex3.setName(getString(R.string.string_walk));
        SportTabIndex sportTabIndex4 = new SportTabIndex();
        sportTabIndex4.setType(11);
        sportTabIndex4.setName(getString(R.string.string_cycling));
        SportTabIndex sportTabIndex5 = new SportTabIndex();
        sportTabIndex5.setType(4);
        sportTabIndex5.setName(getString(R.string.string_climb));

        indexList.add(sportTabIndex);
        indexList.add(sportTabIndex1);
        indexList.add(sportTabIndex2);
        indexList.add(sportTabIndex3);
        indexList.add(sportTabIndex4);
        indexList.add(sportTabIndex5);

        types.add(2);
        types.add(3);
        types.add(1);
        types.add(11);
        types.add(4);
    }

    @Override
    protected SportContract.ISportPresenter createPresenter() {
        return new SportPresenter(this);
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Lays content out below the status bar and switches the status bar to dark icons.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).init();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch(id){
            case R.id.sport_history_list_back:
                finish();
                break;
            // Opens the sport screen through MainActivity and closes this history screen.
            case R.id.tv_start_sport:
                MainActivity.showSport(mContext);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseAllSportData(List<SportDetailData> datas) {
        allSportList = datas;
        // Tabs are rebuilt first, then the unfiltered list (-1) is shown, which matches the Total
        // tab at position 0.
        dearType(allSportList);
        dearSport(allSportList, -1);

    }

    private void dearType(List<SportDetailData> allSportList) {
        // Resets to the fixed tabs, then appends one tab per sport type not yet seen, in the order
        // the types first occur. For example, records typed 2, 5, 5, 7 add tabs for 5 and 7 after
        // the fixed six.
        types.clear();
        indexList.clear();
        addTotal();

        if (allSportList != null && allSportList.size() > 0){
            for (SportDetailData data : allSportList){
                int sportType = data.getSportType();
                if (!types.contains(sportType)){
                    types.add(sportType);

                    SportTabIndex sportTabIndex = new SportTabIndex();
                    sportTabIndex.setType(sportType);
                    sportTabIndex.setName(sportTypeArr[sportType]);
                    indexList.add(sportTabIndex);
                }
            }
        }
        showTab();
    }

    private void dearSport(List<SportDetailData> allSportList, int type) {
        // All shared lists and totals are cleared first, so each call fully replaces the previous
        // view; type -1 keeps every record, and any other type keeps only exact matches.
        maps.clear();
        sportHistories.clear();
        sumTimes = 0;
        sumDur = 0;
        sumCalc = 0d;
        if (allSportList != null && allSportList.size() > 0){
            for (SportDetailData data : allSportList){
                int sportType = data.getSportType();
                if (type != -1 && sportType != type)
                    continue;
                // Records with the same month key share one bucket. For example, two walks on
                // different days of one month produce one SportHistory whose times is 2.
                long month = DateUtils.getThisMonthFirstDay(data.getSportTimes());
                List<SportDetailData> datas = maps.get(month);
                if(datas == null) {
                    datas = new ArrayList<>();
                }
                datas.add(data);
                maps.put(month, datas);
            }
            // Each bucket becomes one SportHistory carrying its record count and the summed
            // distance, duration and calories. The same inner loop also adds each record into the
            // screen-wide totals.
            for(Map.Entry<Long, List<SportDetailData>> entry : maps.entrySet()) {
                long month = entry.getKey();
                List<SportDetailData> datas = entry.getValue();
                SportHistory history = new SportHistory();
                history.setMonth(month);
                history.setTimes(datas.size());
                history.setSportDetailDatas(datas);
                double sumDistance = 0d;
                int sumDuration = 0;
                // This local sumCalc is the month total and hides the field of the same name, so
                // the screen-wide total has to be written as this.sumCalc.
                double sumCalc = 0d;
                for (SportDetailData data : datas){
                    double distance = data.getDistance();
                    int duration = data.getDuration();
                    double calc = data.getCalorie();
                    sumDistance += distance;
                    sumDuration += duration;
                    sumCalc += calc;
                    sumTimes += 1;
                    this.sumDur += duration;
                    this.sumCalc += calc;
                }
                history.setDistance(sumDistance);
                history.setDuration(sumDuration);
                history.setCalc(sumCalc);
                sportHistories.add(history);
            }
            // This branch runs only for non-empty input, but a type filter that matches nothing
            // leaves sportHistories empty, so the empty view can still be chosen here.
            if (sportHistories != null && sportHistories.size() > 0){
                ll_data.setVisibility(View.VISIBLE);
                rl_empty.setVisibility(View.INVISIBLE);
            } else {
                ll_data.setVisibility(View.INVISIBLE);
                rl_empty.setVisibility(View.VISIBLE);
            }
            adapter2.notifyDataSetChanged();
            tv_times_value.setText(sumTimes+"");
            // The summed duration is divided by 3600 before formatting. For example, 5400 becomes
            // 1.5.
            tv_duration_value.setText(String.valueOf(Utils.decimalTo2(sumDur / 3600f, 2)));
            tv_calc_value.setText(String.valueOf(Utils.decimalTo2(sumCalc, 2)));
        } else {
            // A null or empty list shows the empty view, and the adapter is refreshed against the
            // lists already cleared above.
            ll_data.setVisibility(View.INVISIBLE);
            rl_empty.setVisibility(View.VISIBLE);
            adapter2.notifyDataSetChanged();
            tv_times_value.setText("0");
            tv_duration_value.setText("0");
            tv_calc_value.setText("0");
        }
    }

    @Override
    public void onResponseAllSportEmptyData() {
        // Only the displayed list is cleared; allSportList and the tabs keep their previous
        // contents, so a later tab change refilters the earlier data.
        sportHistories.clear();
        ll_data.setVisibility(View.INVISIBLE);
        rl_empty.setVisibility(View.VISIBLE);
        adapter2.notifyDataSetChanged();
        tv_times_value.setText("0");
        tv_duration_value.setText("0");
        tv_calc_value.setText("0");
    }

    @Override
    public void onItemClick(List<SportDetailData> datas, int i) {
        // datas is the record list of the tapped month row, and i indexes into it; the chosen
        // record is handed to SportDetailActivity as a JSON string.
        SportDetailData sportDetailData = datas.get(i);
        Gson gson = new Gson();
        String json = gson.toJson(sportDetailData);
        SportDetailActivity.startSportDetailActivity(mContext, json);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_sport_history2;
    }

    @Override
    public boolean isUseToolbar() {
        return true;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }
}
