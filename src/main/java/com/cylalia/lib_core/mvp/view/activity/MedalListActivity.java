/*
 * Shows the user's medals in four categories and opens a detail dialog for a tapped medal.
 * initData builds zero-count placeholder medals, hands them to a MedalAdapter and asks the
 * presenter for server data. The presenter's records come back through showResultList, which
 * attaches each record to its matching placeholder and refreshes the list. initData relies on
 * initEvent having already bound medalRecyclerView, and showResultList relies on medalTypes
 * already existing. The dialog's share button opens MedalShareActivity for the shown record.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.MedalAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.medal.Medal;
import com.cylalia.lib_core.bean.medal.MedalType;
import com.cylalia.lib_core.mvp.presenter.ModelProviderPresenter;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.MedalDialog;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.MedalListPresenter;
import mvp.contract.MedalListView;

public class MedalListActivity extends BaseBluetoothDataActivity<MedalListPresenter> implements MedalListView {

    private final static String TAG = "MedalListActivity";

    private ImageButton backButton;

    private RecyclerView medalRecyclerView;

    private MedalAdapter medalAdapter;

    /**
     * The four categories in display order, so a record of type t is found at index t - 1.
     */
    private List<MedalType> medalTypes;

    /**
     * Replaced in initData by the "metric" preference. It decides which unit's records count for
     * sport medals and is also passed to the adapter and the dialog.
     */
    private boolean isMetric = true;

    private MedalDialog medalDialog;

    /**
     * Starts this screen from any Context without extra data.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MedalListActivity.class);
        context.startActivity(starter);
    }

    /**
     * 返回的勋章数据
     */
    @Override
    public void showResultList(List list) {
        super.showResultList(list);
        LogUtils.info(TAG, "onResponseMedal");
        // A null or empty list changes nothing and does not refresh the adapter.
        if (list != null && list.size() > 0) {
            LogUtils.info(TAG, "onResponseMedal size = " + list.size());
            for (MedalData item : (List<MedalData>) list) {
                LogUtils.info(TAG, "item = " + item.toString());
                int itemType = item.getType();
                // Record types 1 to 4 map to indexes 0 to 3, so type 2 selects the sport category.
                // A type outside 1 to 4 throws IndexOutOfBoundsException.
                MedalType medalType = medalTypes.get(itemType - 1);
                List<Medal> medals = medalType.getMedalList();
                if (medals != null && medals.size() > 0) {
                    for (Medal medal : medals) {
                        // A record belongs to the placeholder whose code equals its icon id. For
                        // example, icon 205 matches the fifth sport medal.
                        if (medal.getType() == item.getIconId()) {
                            // For sport medals 201 to 224, only records in the current unit system
                            // count: unitType 0 when metric, 1 when imperial. Any other pairing is
                            // logged and skipped.
                            if (item.getIconId() >= 201 && item.getIconId() <= 224) {  //201~224只统计与当前单位制一致的数据
                                if (isMetric && item.getUnitType() == 0) {
                                    addMedalData(item, medal);
                                } else if (!isMetric && item.getUnitType() == 1) {
                                    addMedalData(item, medal);
                                } else {
                                    LogUtils.debug(TAG, "unit type not match");
                                }
                            } else {
                                addMedalData(item, medal);
                            }

                        }
                    }
                }

            }
            // One refresh is done after all records are merged, not one per record.
            medalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends the record to the medal's list, creating the list on first use, and raises the count
     * by one. Because counts start at 0, num equals the number of records attached.
     */
    private void addMedalData(MedalData data, Medal medal) {
        List<MedalData> dataList = medal.getMedalDataList();
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.add(data);
        medal.setMedalDataList(dataList);
        medal.setNum(medal.getNum() + 1);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_medal_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle3(getString(StringResourceIds.app_medal));
        // Defaults to metric when the preference was never saved.
        isMetric = (boolean) SPUtils.get(context, "metric", true);
        medalTypes = new ArrayList<>();
        //类型1
        MedalType eventType = new MedalType();
        eventType.setType(1);
        List<Medal> eventList = new ArrayList<>();
        // i runs 1 to 6, giving codes 101 to 106.
        for (int i = 1; i < 7; i++) {    //6项
            Medal medal = new Medal();
            medal.setType(100 + i);
            medal.setNum(0);
            eventList.add(medal);
        }
        eventType.setMedalList(eventList);

        //类型2
        MedalType sportType = new MedalType();
        sportType.setType(2);
        List<Medal> sportList = new ArrayList<>();
        // i runs 1 to 24, giving codes 201 to 224, the same range that gets the unit filter in
        // showResultList.
        for (int i = 1; i < 25; i++) {    //24项
            Medal medal = new Medal();
            medal.setType(200 + i);
            medal.setNum(0);
            sportList.add(medal);
        }
        sportType.setMedalList(sportList);

        //类型3
        MedalType specialType = new MedalType();
        specialType.setType(3);
        List<Medal> specialList = new ArrayList<>();
        for (int i = 1; i < 7; i++) {    //6项
            Medal medal = new Medal();
            medal.setType(300 + i);
            medal.setNum(0);
            specialList.add(medal);
        }
        specialType.setMedalList(specialList);

        //类型4
        MedalType lifeType = new MedalType();
        lifeType.setType(4);
        List<Medal> lifeList = new ArrayList<>();
        for (int i = 1; i < 7; i++) {    //6项
            Medal medal = new Medal();
            medal.setType(400 + i);
            medal.setNum(0);
            lifeList.add(medal);
        }
        lifeType.setMedalList(lifeList);


        // Insertion order must match the type numbers 1 to 4, because showResultList indexes this
        // list with type - 1.
        medalTypes.add(eventType);
        medalTypes.add(sportType);
        medalTypes.add(specialType);
        medalTypes.add(lifeType);
        // medalRecyclerView is assigned in initEvent.
        medalRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        medalAdapter = new MedalAdapter(context, medalTypes, isMetric);
        medalRecyclerView.setAdapter(medalAdapter);
        medalAdapter.setOnItemClickListener(new MedalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int typePos, int itemPos) {
                // Only the category index is bounds-checked before the medal is looked up.
                if (medalTypes != null) {
                    if (typePos < medalTypes.size()) {
                        Medal item = medalTypes.get(typePos).getMedalList().get(itemPos);
                        List<MedalData> datas = item.getMedalDataList();
                        // Shows the most recently appended record, together with the medal's total
                        // count.
                        MedalData data = datas.get(datas.size() - 1);
                        showMedalDetail(data, item.getNum(), isMetric);
                    }
                }
            }
        });

        // Requested only after the placeholders exist, so the returned records have somewhere to
        // attach.
        presenter.requestServerMedals();
    }

    @Override
    public void initStatusBar() {
        // Colours the status and navigation bars with the medal background and uses light icons on
        // both.
        ImmersionBar.with(this).statusBarColor(ColorRes.cl_medal_bg).statusBarDarkFont(false).fitsSystemWindows(true).navigationBarColor(ColorRes.cl_medal_bg).navigationBarDarkIcon(false).init();
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void initEvent() {
        backButton = findViewById(ViewIds.ib_back);
        medalRecyclerView = findViewById(ViewIds.rcy_medal_list);
        // The activity itself handles the click in onClick.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle the click first; the back button then closes the screen.
        super.onClick(v);
        if (v.getId() == ViewIds.ib_back) {
            finish();
        }
    }

    private void showMedalDetail(MedalData data, int mNum, boolean isMetric) {
        // Each tap builds a new dialog, and the field is pointed at the latest one.
        medalDialog = new MedalDialog(this, data, mNum, isMetric).build();
        medalDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == ViewIds.iv_close) {
                    medalDialog.dismiss();
                } else if (v.getId() == ViewIds.tv_share) {
                    medalDialog.dismiss();
                    // The share screen receives the same record the dialog was showing.
                    MedalShareActivity.start(context, data);
                }
            }
        });
        medalDialog.show();
    }

    @Override
    public boolean isImmersionEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected MedalListPresenter createPresenter() {
        // ModelProviderPresenter serves as this screen's MedalListPresenter.
        return new ModelProviderPresenter(this);
    }
}
