/*
 * Two-tab screen that swaps DialMineFragment (index 0) and DialMarketNewFragment (index 1) in one
 * container. The tv_my_dial and tv_dial_market text views act as tabs: their clicks reach onClick,
 * which calls showFragment, and showFragment then refreshes the tabs' selected state from
 * selectedIndex. The activity also keeps a selected position, a sort order and a dial list that
 * other code can read and write through plain accessors, and the SyncView callbacks do nothing
 * here.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.mvp.view.fragment.DialMineFragment;
import com.cylalia.lib_core.mvp.view.fragment.DialMarketNewFragment;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.FindPhoneGuard;
import mvp.contract.SyncView;

public class DialManageActivity extends BaseBluetoothDataActivity<FindPhoneGuard> implements SyncView {

    private final Fragment[] fragments = new Fragment[]{
            new DialMineFragment(),
            new DialMarketNewFragment()
    };
    private TextView myDialTab;
    private TextView marketTab;
    private int selectedIndex;
    /**
     * selectedPosition, sortOrder and dialList are only changed through the setters below; nothing
     * in this class writes them itself.
     */
    private int selectedPosition;
    private int sortOrder;
    private ArrayList dialList;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public ArrayList getDialList() {
        return dialList;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_manage;
    }

    @Override
    protected FindPhoneGuard createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        myDialTab = findViewById(ViewIds.tv_my_dial);
        marketTab = findViewById(ViewIds.tv_dial_market);
        myDialTab.setOnClickListener(this);
        marketTab.setOnClickListener(this);
        // The tabs must be looked up before this call, because showFragment ends in
        // updateTabSelection, which dereferences both of them.
        showFragment(0);
    }

    /**
     * 不显示Toolbar
     */
    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the tab ids are checked; other ids are left to the
        // base class.
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.tv_my_dial) {
            showFragment(0);
        } else if (id == ViewIds.tv_dial_market) {
            showFragment(1);
        }
    }

    public void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Same guard as elsewhere: add only when neither attached nor registered under the tag, so
        // repeated tab taps reuse the same instance.
        if (!fragments[index].isAdded() && getSupportFragmentManager().findFragmentByTag(String.valueOf(index)) == null) {
            transaction.add(ViewIds.fl_contain, fragments[index], String.valueOf(index));
        }
        // The previously visible fragment is hidden in the same transaction as the show, so only
        // one page is visible after the commit.
        transaction.hide(fragments[selectedIndex]);
        transaction.show(fragments[index]).commitAllowingStateLoss();
        selectedIndex = index;
        // Runs after selectedIndex is updated, so exactly one tab is marked selected; for example
        // index 1 selects marketTab and clears myDialTab.
        updateTabSelection();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setDialList(ArrayList dialList) {
        this.dialList = dialList;
    }

    private void updateTabSelection() {
        myDialTab.setSelected(selectedIndex == 0);
        marketTab.setSelected(selectedIndex == 1);
    }

    @Override
    public void showSyncStart() {
    }

    @Override
    public void showSyncResult(List syncList, List failList) {

    }
}
