/*
 * Watch-face market screen: a banner of featured entries above a vertical list of themes, each
 * holding its own watch faces. ThemeHomePresenter answers through the WatchFaceListView callbacks,
 * where showWatchFaceListItems fills the list adapter and showWatchFaceListAll fills or hides the
 * banner. The category tiles, theme rows and buy buttons first check the network and then open
 * DialStoreListActivity, DialCustomHomeActivity or DialDetailsActivity. An EventBus subscription
 * keeps the bought flag of listed watch faces in step with purchase updates posted elsewhere.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.DialBannerAdapter2;
import com.cylalia.lib_core.adapter.DialMarketAdapter2;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;
import com.cylalia.lib_core.mvp.presenter.ThemeHomePresenter;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.transformer.ScaleInTransformer;

import app.bluetooth.WatchBleManager;

import java.util.List;

import mvp.contract.WatchFaceSettingsView;
import mvp.contract.WatchFaceListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialMarket2Activity extends BaseBluetoothDataActivity<WatchFaceSettingsView> implements WatchFaceListView {

    /**
     * Both adapters exist from construction, so initEvent can attach them and presenter callbacks
     * have an object to fill.
     */
    private final DialMarketAdapter2 marketAdapter = new DialMarketAdapter2();
    private final DialBannerAdapter2 bannerAdapter = new DialBannerAdapter2();
    private Banner banner;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DialMarket2Activity.class));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_dial_market2;
    }

    @Override
    protected WatchFaceSettingsView createPresenter() {
        return new ThemeHomePresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle3(getString(StringResourceIds.app_dial_market));
        // Two presenter calls made once at startup, in this order, before any list data is shown.
        presenter.resetWatchFaceSettings();
        presenter.hideWatchFaceSettings();
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(ColorRes.color_write).statusBarDarkFont(true).init();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        RecyclerView recyclerView = (RecyclerView) findViewById(ViewIds.rv_list);
        banner = (Banner) findViewById(ViewIds.banner);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(marketAdapter);
        // The banner is tied to this activity's lifecycle, loops automatically, and uses a circle
        // indicator and a scale page transformer.
        banner.setAdapter(bannerAdapter)
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(context))
                .isAutoLoop(true)
                .setPageTransformer(new ScaleInTransformer());
        findViewById(ViewIds.layout_new_product).setOnClickListener(this);
        findViewById(ViewIds.layout_recommend).setOnClickListener(this);
        findViewById(ViewIds.layout_dynamic).setOnClickListener(this);
        findViewById(ViewIds.layout_custom).setOnClickListener(this);
        // Watch type 10 hides the custom tile, so its click branch below cannot be reached by
        // tapping it.
        if (WatchBleManager.getInstance().getWatchType() == 10){
            findViewById(ViewIds.layout_custom).setVisibility(View.GONE);
        }
        initAdapterListener();
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public void showWatchFaceListLoading() {

    }

    @Override
    public void showWatchFaceListEmpty() {

    }

    @Override
    public void showWatchFaceListItems(List themeList) {
        marketAdapter.setData(themeList);
    }

    @Override
    public void showWatchFaceListAll(List adList) {
        // A null or empty list hides the banner; any entries show it and replace its data.
        if (adList != null && adList.size() != 0){
            banner.setVisibility(View.VISIBLE);
            bannerAdapter.setDatas(adList);
        }else {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWatchFaceIndex(ServerWatchFaceIndexBean watchFaceIndexBean) {

    }

    public void onThemeLoadStart() {

    }

    public void onThemeLoadFinish() {

    }

    @Override
    public void refreshWatchFaceList() {

    }

    public void onProgress(int watchFaceId) {

    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        int id = view.getId();
        // Without a network connection none of the tiles open anything; only a message is shown.
        if (NetworkUtils.isNetworkConnected(context)){
            if (id == ViewIds.layout_new_product) { // 新品
                // The first argument picks the list, 1 to 3 across these three tiles, while the
                // remaining arguments stay 0 and null.
                DialStoreListActivity.start(context, 1, 0, null);
            } else if (id == ViewIds.layout_recommend) { // 推荐
                DialStoreListActivity.start(context, 2, 0, null);
            } else if (id == ViewIds.layout_dynamic) { // 动态
                DialStoreListActivity.start(context, 3, 0, null);
            } else if (id == ViewIds.layout_custom) { // 自定义
                // The custom screen needs watch info from UserOperationManager; when it is null a
                // fixed message with code 20001 is shown instead.
                if (UserOperationManager.get().getWatchInfo() == null) {
                    showMessage("Server configuration error , Error code is 20001");
                } else {
                    DialCustomHomeActivity.start(context, 0);
                }
            }
        }else {
            showMessage(getString(StringResourceIds.string_connect_net));
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        // Enables EventBus delivery so onMessageEvent below receives posted messages.
        return true;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event != null) {
            // Matches the update by the event's name and treats its data as the changed
            // WatchFaceData.
            if ("receive_dial_buy_update".equals(event.getName())) {
                WatchFaceData payload = (WatchFaceData) event.getData();
                List<ServerThemeHomeBean> adapters = marketAdapter.getDataList();
                // Walks each theme's watch faces and stops at the first id match through the
                // labelled break, so a face listed under two themes has only its first copy
                // updated, and the adapter is refreshed once.
                outer:for (ServerThemeHomeBean serverThemeHomeBean : adapters) {
                    for (WatchFaceData watchFaceData : serverThemeHomeBean.getWatchFaces()) {
                        if (watchFaceData.getId() == payload.getId()){
                            watchFaceData.setBuyed(payload.isBuyed());
                            marketAdapter.notifyDataSetChanged();
                            break outer;
                        }
                    }
                }
            }
        }
    }

    public void onShow() {

    }

    public void onStatusChanged(String status) {
        // The status change can arrive off the main thread, so the adapter refresh is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                marketAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initAdapterListener() {
        marketAdapter.setListener(new DialMarketAdapter2.Listener() {

            @Override
            public void onThemeClick(ServerThemeHomeBean adapter) {
                if (NetworkUtils.isNetworkConnected(context)){
                    // The label is the Chinese name when NumberUtils.isChinese() is true;
                    // otherwise the theme name, falling back to the English name when that is
                    // empty.
                    String enName = adapter.getThemeName();
                    if (TextUtils.isEmpty(enName)) {
                        enName = adapter.getEnName();
                    }
                    DialStoreListActivity.startWithTheme(context, adapter.getId(), adapter.getNo(),
                            NumberUtils.isChinese()?adapter.getCnName():enName,0,null);
                }else {
                    showMessage(getString(StringResourceIds.string_connect_net));
                }
            }

            @Override
            public void onBuyClick(int adapterPosition, int childAdapterPosition, WatchFaceData itemEntity, ServerThemeHomeBean adapter) {
                if (NetworkUtils.isNetworkConnected(context)){
                    // Opens the details screen for the tapped watch face; the positions and parent
                    // theme are not used.
                    DialDetailsActivity.startWithWatchFace(context, itemEntity);
                }else {
                    showMessage(getString(StringResourceIds.string_connect_net));
                }
            }
        });
    }

}
