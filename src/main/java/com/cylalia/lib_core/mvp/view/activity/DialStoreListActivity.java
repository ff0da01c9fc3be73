/*
 * Lists watch faces in a two-column grid, chosen by the launch mode. An int "type" extra selects a
 * category (1 new, 2 hot, 3 dynamic, 4 bought, 5 download record); otherwise an "id" extra selects
 * a theme. initData reads the extras and calls loadContent, and each pull-to-refresh calls
 * loadContent again. The presenter replies through onWatchFaceList, onDialDataList,
 * onMarketDialList or onThemeHomeLoaded, each of which replaces the adapter data and ends the
 * refresh as a success, or through onRequestFailed, onNetworkError or onLoadComplete, which end it
 * as a failure. A buy-update event changes the bought flag of a matching dial in place, and the
 * download callbacks drive installProgressDialog on the UI thread.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.DialStoreListAdapter2;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.mvp.presenter.DialfacePresenter;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.InstallProgressDialog;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.DialfaceContract;
import mvp.contract.DialfaceView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class DialStoreListActivity extends BaseBluetoothDataActivity<DialfaceContract> implements DialfaceView, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private final DialStoreListAdapter2 adapter = new DialStoreListAdapter2();
    /**
     * Set from the intent in initData, where -1 means no category was given.
     */
    private int type;
    /**
     * A theme id. It keeps its default -1 when the activity is started by type.
     */
    private int id = -1;
    private String themeNo;
    private int postIndex;
    private ArrayList syncData;
    private InstallProgressDialog installProgressDialog;
    /**
     * Holds the path reported by the last successful download.
     */
    private String downloadPath;

    private void setAdapterListener() {
        adapter.setListener(new DialStoreListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(WatchFaceData dial, int position) {
                // The network is checked on each tap. Offline, a message is shown and the details
                // screen is not opened.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    DialDetailsActivity.startWithWatchFace(context, dial);
                } else {
                    showMessage(getString(StringResourceIds.string_connect_net));
                }
            }
        });
    }

    private void loadContent() {
        // A category type takes precedence over a theme id. If both are -1, nothing is loaded and
        // no title is set. For example, start(ctx, 2, …) gives type 2 and id -1, so the hot title
        // is set, hot mode is turned on, and loadHotDialfaces runs. A type outside 1–5 sets an
        // empty title and starts no request.
        if (type != -1) { // 跳转类型
            String title = "";
            if (type == 1) { // 最新
                title = getString(StringResourceIds.string_dial_manage_market_new);
                presenter.loadNewDialfaces();
            } else if (type == 2) { // 热门
                title = getString(StringResourceIds.string_dial_manage_market_hot);
                // Hot mode is switched on here and is never switched off in this class, so it
                // stays on across refreshes.
                adapter.setHotMode(true);
                presenter.loadHotDialfaces();
            } else if (type == 3) { // 动态
                title = getString(StringResourceIds.string_dial_manage_type_dynamic);
                presenter.loadDynamicDialfaces();
            } else if (type == 4) { // 已购买
                title = getString(StringResourceIds.string_buy_record);
                presenter.loadUserDials();
            } else if (type == 5) {
                title = getString(StringResourceIds.string_download_record);
                presenter.loadUserDialList();
            }
            setTitle3(title);
        } else if (id != -1) { // 跳转主题
            // Re-read from the intent on every call, including on refresh. The title shown here is
            // a placeholder until onThemeHomeLoaded replaces it.
            themeNo = getIntent().getStringExtra("no");
            String title = getIntent().getStringExtra("title");
            setTitle3(title);
            presenter.loadThemeHome(id);
        }
    }

    /**
     * No "id" extra is added, so initData reads -1 for it and the category branch is used.
     */
    public static void start(Context context, int type, int postIndex, ArrayList syncData) {
        Intent intent = new Intent(context, DialStoreListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("post_index", postIndex);
        intent.putExtra("syncData", syncData);
        context.startActivity(intent);
    }

    /**
     * No "type" extra is added, so initData reads -1 for it and the theme branch of loadContent is
     * used.
     */
    public static void startWithTheme(Context context, int id, String no, String title, int postIndex, ArrayList syncData) {
        Intent intent = new Intent(context, DialStoreListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("no", no);
        intent.putExtra("title", title);
        intent.putExtra("post_index", postIndex);
        intent.putExtra("syncData", syncData);
        context.startActivity(intent);
    }


    @Override
    public void onWatchFaceList(List watchFaces) {
        adapter.setDatas(watchFaces);
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onRequestFailed() {
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void onSaveSuccess() {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestSuccess() {

    }


    @Override
    protected DialfaceContract createPresenter() {
        return new DialfacePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_store_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // These extras must be read before loadContent runs, because it branches on type and id.
        type = getIntent().getIntExtra("type", -1);
        id = getIntent().getIntExtra("id", -1);
        postIndex = getIntent().getIntExtra("post_index", 0);
        syncData = (ArrayList) getIntent().getSerializableExtra("syncData");
        loadContent();
    }

    @Override
    protected void initStatusBar() {
        contentContainer.setBackgroundColor(Color.parseColor("#ECF0F6"));
        toolbar.setBackgroundColor(getResources().getColor(ColorRes.color_write));
        ImmersionBar
                .with(this)
                .statusBarColor(ColorRes.color_write)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void onLoadComplete() {
        refreshLayout.finishRefresh(false);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        RecyclerView rvList = findViewById(ViewIds.rv_list);
        refreshLayout = findViewById(ViewIds.store_refreshLayout);
        // Two columns per row.
        rvList.setLayoutManager(new GridLayoutManager(this, 2));
        rvList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is offered. Each response replaces the whole list.
        refreshLayout.setEnableLoadMore(false);
        setAdapterListener();
    }

    @Override
    public void onStatusChanged(int percent) {

    }

    @Override
    public void onThemeHomeLoaded(ServerThemeHomeBean theme) {
        String enName = theme.getThemeName();
        if (TextUtils.isEmpty(enName)) {
            enName = theme.getEnName();
        }
        // The English name comes from themeName, or from enName when themeName is empty. A Chinese
        // locale uses cnName instead. This replaces the title that came from the intent.
        String title = NumberUtils.isChinese() ? theme.getCnName() : enName;
        setTitle3(title);
        adapter.setDatas(theme.getWatchFaces());
        refreshLayout.finishRefresh(true);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onDownloadFailed() {
        // The dialog is dismissed on the UI thread, whichever thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installProgressDialog.dismiss();
                showMessage(getString(StringResourceIds.string_dial_download_file_fail));
            }
        });
    }

    @Override
    public void onDownloadSuccess(String downloadPath) {
        // The path is stored in the field before the dialog update is posted.
        this.downloadPath = downloadPath;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installProgressDialog.showClickToInstall();
            }
        });
    }

    @Override
    public void onNetworkError() {
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void onDialDataList(List dynamicDialfaces) {
        adapter.setDatas(dynamicDialfaces);
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Re-runs the same request that the launch mode chose, so a refresh reloads the same
        // category or theme.
        loadContent();
    }

    @Override
    public void onMessageEvent(EventMessage message) {
        if (message == null) {
            return;
        }

        String type = message.getType();
        if ("receive_dial_buy_update".equals(type)) {
            // The cast assumes this message type always carries a WatchFaceData.
            WatchFaceData tempDial = (WatchFaceData) message.getData();
            // Dials are matched by id, and only the first match gets the new bought flag. The list
            // is then redrawn, and the loop stops at that match.
            for (WatchFaceData dial : (List<WatchFaceData>) adapter.getDatas()) {
                if (dial.getId() == tempDial.getId()) {
                    dial.setBuyed(tempDial.isBuyed());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    @Override
    public void onDialInfo(DialBean bean) {

    }

    @Override
    public void onMarketDialList(List newDialfaces) {
        // Like the other list callbacks, this replaces all adapter data and ends the refresh as a
        // success.
        adapter.setDatas(newDialfaces);
        refreshLayout.finishRefresh(true);
    }
}
