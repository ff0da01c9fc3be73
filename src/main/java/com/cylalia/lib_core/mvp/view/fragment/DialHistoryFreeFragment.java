/*
 * Shows the watch faces returned by loadCollectedDials(true) in a three-column grid, with
 * pull-to-refresh and an empty-state view. initViews wires the grid, the refresh layout and item
 * clicks, then initData makes the first request. Pull-to-refresh repeats that same request. The
 * presenter answers through the DialfaceView callbacks: each list callback replaces the adapter's
 * data, toggles the empty view and ends the refresh as successful, while the error callbacks end
 * it as failed. Purchase-state events from the event bus patch the matching item in place.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.cylalia.lib_core.adapter.DialStoreListAdapter2;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.mvp.presenter.DialfacePresenter;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.widgets.InstallProgressDialog;

import mvp.contract.DialfaceContract;
import mvp.contract.DialfaceView;

import java.util.List;

public class DialHistoryFreeFragment extends BaseBluetoothDataFragment implements DialfaceView, OnRefreshListener {

    /**
     * Created with the fragment and reused for every result, so each list callback replaces its
     * contents rather than appending to them.
     */
    private final DialStoreListAdapter2 dialAdapter = new DialStoreListAdapter2();
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout emptyView;
    private String filePath;
    private InstallProgressDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_dial_history_free;
    }

    @Override
    protected DialfaceContract createPresenter() {
        return new DialfacePresenter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        emptyView = rootView.findViewById(ViewIds.rl_empty);
        RecyclerView recyclerView = rootView.findViewById(ViewIds.rv_list);
        refreshLayout = rootView.findViewById(ViewIds.store_refreshLayout);
        // Three items per row; for example, seven items fill two rows and leave one item on a
        // third.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(dialAdapter);
        refreshLayout.setOnRefreshListener(this);
        // Load-more is off because there is no paging: every refresh reloads the whole list.
        refreshLayout.setEnableLoadMore(false);
        bindAdapterListener();
    }

    @Override
    protected void initData() {
        requestDialList();
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Override
    public void onMessageEvent(EventMessage pEventMessage) {
        if (pEventMessage == null) {
            return;
        }
        // Only purchase-state updates are handled; events with any other name return here.
        if (!"receive_dial_buy_update".equals(pEventMessage.getName())) {
            return;
        }
        // The payload must be a WatchFaceData, or this cast throws ClassCastException.
        WatchFaceData watchFaceData = (WatchFaceData) pEventMessage.getData();

        List<WatchFaceData> datas = dialAdapter.getDatas();
        // Linear search by id: only the first matching item gets the new bought flag, then the
        // whole grid is redrawn and the loop stops. If no item matches, nothing changes.
        for (WatchFaceData data : datas) {
            if (data.getId() == watchFaceData.getId()) {
                data.setBuyed(watchFaceData.isBuyed());
                dialAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onFragmentHidden() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestSuccess() {

    }

    @Override
    public void onSaveSuccess() {

    }

    /**
     * Stops the refresh marked as failed; successful list results end it through the list
     * callbacks instead.
     */
    @Override
    public void onLoadComplete() {
        refreshLayout.finishRefresh(false);
    }

    private void bindAdapterListener() {
        dialAdapter.setListener(new DialStoreListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(WatchFaceData data, int position) {
                // The detail screen opens only while a network is available; otherwise a message
                // asks the user to connect.
                if (NetworkUtils.isNetworkAvailable(context)){
                    AppNavigator.getInstance().openWatchFaceDetail(context, data);

                } else {
                    showMessage(getString(StringResourceIds.string_connect_net));
                }
            }
        });
    }

    /**
     * The first load and every pull-down both come through here, so they always request the same
     * set, with the flag true.
     */
    private void requestDialList() {
        ((DialfaceContract) presenter).loadCollectedDials(true);
    }

    /**
     * A non-empty list hides the empty view with INVISIBLE, which keeps its layout space, and an
     * empty list shows it.
     */
    @Override
    public void onDialDataList(List<WatchFaceData> watchFaceDatas) {
        if (watchFaceDatas.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        dialAdapter.setDatas(watchFaceDatas);
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onThemeHomeLoaded(ServerThemeHomeBean serverThemeHomeBean) {
        if (TextUtils.isEmpty(serverThemeHomeBean.getThemeName())) {
            serverThemeHomeBean.getEnName();
        }
        // Same handling as onDialDataList, applied to the watch faces carried in the theme bean.
        List<WatchFaceData> datas = serverThemeHomeBean.getWatchFaces();
        if (datas.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        dialAdapter.setDatas(serverThemeHomeBean.getWatchFaces());
        refreshLayout.finishRefresh(true);
    }

    /**
     * Failures keep the current list on screen and only stop the refresh as failed.
     */
    @Override
    public void onRequestFailed() {
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void onDialInfo(DialBean dialBean) {

    }

    @Override
    public void onMarketDialList(List<WatchFaceData> watchFaceDatas) {
        if (watchFaceDatas.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        dialAdapter.setDatas(watchFaceDatas);
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onWatchFaceList(List<WatchFaceData> watchFaceDatas) {
        if (watchFaceDatas.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        dialAdapter.setDatas(watchFaceDatas);
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onNetworkError() {
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void onDownloadFailed() {
        // Posted to the UI thread because the dialog and the message touch views, whatever thread
        // reports the download.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                showMessage(getString(StringResourceIds.string_dial_download_file_fail));
            }
        });
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        // The path is stored before the UI work is queued, so it is set by the time the install
        // prompt appears.
        this.filePath = filePath;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.showClickToInstall();
            }
        });
    }

    @Override
    public void onStatusChanged(int progress) {
    }

    protected void onAttachedToHost() {

    }

    /**
     * Pull-down reloads the whole list; the result or error callback then ends the refresh.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestDialList();
    }
}
