/*
 * Builds an editable order of health card keys and lets cards move between a shown list, mList,
 * and a removed list, removedList. initData sets up a draggable two-column grid for mList and a
 * second grid for removedList, loads the removed keys, then calls requestData to merge the saved
 * order, the removed keys and SPUtils.defaultOrder into mList. Each adapter's onItemRemove
 * callback takes a key out of its list by index and appends it to the other list unless it is
 * already there. The toolbar's right button saves both lists and closes the screen. initData uses
 * the RecyclerViews that initEvent looks up, so initEvent has to run first.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.adapter.HealthItemTouchCallback;
import com.cylalia.lib_core.adapter.HealthOrderAdapter;
import com.cylalia.lib_core.adapter.HealthRemoveAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user reorder health cards by dragging in mList and move cards into a removed list,
 * removedList. Saving writes both lists to SP under "health_item_order" and "health_item_remove".
 */
public class HealthOrderActivity extends BaseActivity implements HealthOrderAdapter.OnItemChangedListener {

    private static final String TAG = HealthOrderActivity.class.getName();

    private RecyclerView mRecyclerView;
    private RecyclerView removeView;
    private HealthOrderAdapter mAdapter;
    private HealthRemoveAdapter removeAdapter;
    /**
     * Changed in place, followed by notifyDataSetChanged on mAdapter, which receives this list
     * when it is built. The field is never reassigned.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Stays null until initData loads it, and both the save click and requestData read it.
     */
    private List<String> removedList;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_order;
    }

    @Override
    protected void initEvent() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_health_order);
        removeView = (RecyclerView) findViewById(R.id.rv_health_remove);
        toolbarRight.setVisibility(View.VISIBLE);
        // The save handler changes mList itself just before finish(), so the screen is not
        // expected to show the list again afterwards.
        toolbarRight.setOnClickListener(v -> {
            //保存数据到本地SP
            List<String> temp = new ArrayList<>(SPUtils.defaultOrder);
            // Appends every default item missing from mList, so the saved order always covers all
            // defaults. For example, defaults [a,b,c] and mList [c,a] are saved as [c,a,b].
            // Removed items get appended too, and requestData drops them again using removedList.
            temp.removeAll(mList);
            mList.addAll(temp);
            // Both lists are handed to putList as new ArrayList wrappers rather than as the live
            // fields.
            SPUtils.putList(context, "health_item_order", new ArrayList<>(mList));

            // "step" and "exercise" never reach removedList, because initData strips them on load,
            // so they are never saved here as removed.
            SPUtils.putList(context, "health_item_remove", new ArrayList<>(removedList));
            finish();
        });
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.app_health_order));
        // Both grids use two columns, so cards fill left to right and then wrap to the next row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        mAdapter = new HealthOrderAdapter(context, mList, this);
        mRecyclerView.setAdapter(mAdapter);
        // Drag handling is delegated to HealthItemTouchCallback, which receives mAdapter rather
        // than the list.
        ItemTouchHelper.Callback callback = new HealthItemTouchCallback(mAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);

        helper.attachToRecyclerView(mRecyclerView);

        // With nothing saved yet, the empty default means no card starts as removed.
        removedList = SPUtils.getList(context, "health_item_remove",
                new ArrayList<>());
        LogUtils.i(TAG, "size = " + removedList.size());
        // "step" and "exercise" are dropped so they never show as removed cards; requestData
        // appends them itself and then skips them.
        removedList.remove("step");
        removedList.remove("exercise");


        removeView.setLayoutManager(new GridLayoutManager(context, 2));
        // The removed grid's callback restores a card by taking it out of removedList by index and
        // appending it to the end of mList. onItemChanged has nothing to do for this list.
        removeAdapter = new HealthRemoveAdapter(context, removedList, new HealthRemoveAdapter.OnItemChangedListener() {
            @Override
            public void onItemRemove(int position) {
                String mItem = removedList.remove(position);
                removeAdapter.notifyDataSetChanged();
                if (!mList.contains(mItem)) {
                    mList.add(mItem);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemChanged() {

            }
        });
        removeView.setAdapter(removeAdapter);

        // Has to come after removedList is loaded, since requestData subtracts it from both the
        // saved order and the defaults.
        requestData();
    }

    private void requestData() {

        // Example with defaults [a,b,c,d], saved order [c,a] and removed [b]: temp becomes [a,c,d]
        // and then [d], item stays [c,a], and the merged list is [c,a,d,step,exercise]. New
        // defaults therefore land after the saved order.
        List<String> item = SPUtils.getList(context, "health_item_order"
                , SPUtils.defaultOrder);
        List<String> temp = new ArrayList<>(SPUtils.defaultOrder);
        LogUtils.i(TAG, "items = " + item.size() + " temp = " + temp.size() + " mList2 = " + removedList.size());
        //去掉根据新增删除的item
        temp.removeAll(removedList);
        //去掉已经排序的item
        temp.removeAll(item);
        //去掉需要从排序中移除的item
        item.removeAll(removedList);
        //移除后的排序、与新增的合并，
        item.addAll(temp);//item(排序)  temp（新增的）
        //手动添加step和exercise
        item.add("step");
        item.add("exercise");


        // When this is null, every key gated on device support is left out of mList.
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();

        // Only known keys reach mList. "blood", "temperature", "glucose" and "ecg" are added only
        // when the device data reports their support, and unknown keys are dropped.
        for (String key : item) {
            switch (key) {
                // "step" and "exercise" are appended above only to be skipped here, so they never
                // appear among the sortable cards.
                case "step":
                    break;
                case "sleep":
                    mList.add(key);
                    break;
                case "heart":
                    mList.add(key);
                    break;
                case "blood":
                    if (deviceAdapterData != null && deviceAdapterData.getBloodpressure()) {
                        mList.add(key);
                    }
                    break;
                case "oxygen":
                    mList.add(key);
                    break;
                case "exercise":
                    break;
                case "temperature":
                    if (deviceAdapterData != null && deviceAdapterData.getTemperature()) {
                        mList.add(key);
                    }
                    break;
                case "glucose":
                    if (deviceAdapterData != null && deviceAdapterData.getBloodglucose()) {
                        mList.add(key);
                    }
                    break;
                case "ecg":
                    if (deviceAdapterData != null && deviceAdapterData.getEcg()) {
                        mList.add(key);
                    }
                    break;
                case "female":
                    mList.add(key);
                    break;
                default:
                    break;
            }
        }
        LogUtils.i(TAG, "requestData = " + new Gson().toJson(mList));
        // requestData appends to mList without clearing it, and it is called only once, from
        // initData.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChanged() {
        // Only logs the current order; nothing is saved until the toolbar button is tapped.
        LogUtils.d(TAG, "itemChanged = " + new Gson().toJson(mList));
    }

    @Override
    public void onItemRemove(int position) {
        if (mList != null) {
            // position must be a valid index into mList. A card already present in removedList is not
            // added again.
            String mItem = mList.remove(position);
            mAdapter.notifyDataSetChanged();
            if (!removedList.contains(mItem)) {
                removedList.add(mItem);
                removeAdapter.notifyDataSetChanged();
            }
        }

    }
}
