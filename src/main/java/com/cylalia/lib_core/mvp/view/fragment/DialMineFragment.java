/*
 * Shows the "my dials" page, with three rows for download history, purchase history and orders.
 * When online, each row opens its list screen; offline it shows a connect-to-network toast. The
 * sync callbacks are empty, and the presenter is a DialfacePresenter2 built on this fragment.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.os.Bundle;
import android.view.View;

import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.mvp.presenter.DialfacePresenter2;
import com.cylalia.lib_core.mvp.view.activity.DialOrderListActivity;
import com.cylalia.lib_core.mvp.view.activity.DialStoreListActivity;
import com.cylalia.lib_core.tool.NetworkUtils;

import contract.DialMineView;
import mvp.contract.SyncView;

import java.util.List;

public class DialMineFragment extends BaseBluetoothDataFragment< DialMineView > implements SyncView
{
    @Override
    public void showSyncStart()
    {
    }

    @Override
    public void showSyncResult(List installedWatchFaces, List uninstalledWatchFaces)
    {
    }

    @Override
    protected int getLayoutId()
    {
        return LayoutRes.fragment_dial_mine;
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected DialMineView createPresenter()
    {
        return new DialfacePresenter2(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        // The three rows share this fragment as click listener and are told apart by id in
        // onViewClicked.
        rootView.findViewById(ViewIds.llt_download_history).setOnClickListener(this);
        rootView.findViewById(ViewIds.llt_purchase_history).setOnClickListener(this);
        rootView.findViewById(ViewIds.llt_my_order).setOnClickListener(this);
    }

    @Override
    protected void initEvents()
    {

    }

    @Override
    protected void onFragmentHidden()
    {

    }

    @Override
    public void onViewClicked(View v)
    {
        super.onViewClicked(v);
        int i = v.getId();
        // The network is checked before the id, so any click while offline only shows the toast.
        if (NetworkUtils.isNetworkAvailable(context))
        {
            if (i == ViewIds.llt_download_history)
            {
                // The store list opens in mode 5 for download history and in mode 4 for purchase
                // history.
                DialStoreListActivity.start(context, 5, 0, null);
            }
            else if (i == ViewIds.llt_purchase_history)
            {
                DialStoreListActivity.start(context, 4, 0, null);
            }
            else if (i == ViewIds.llt_my_order)
            {
                DialOrderListActivity.start(context);
            }
        }
        else
        {
            showToast(getString(StringResourceIds.string_connect_net));
        }
    }
}
