/*
 * Shows a two-column, paged grid of point-store items with the user's point balance, and lets the
 * user spend points on an item. Page loads and exchanges go through the inherited presenter, whose
 * results come back through showIntegralStore, showIntegralExchange and showIntegralRefresh. Those
 * callbacks and the listeners share pageNum, userPoint and selectedItem. initEvent must find the
 * views before setListeners uses them, and an exchange sets selectedItem before its request so the
 * success dialog knows which page to open.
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
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.cylalia.lib_core.adapter.IntegralStoreAdapter;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.StoreItemType;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.IntegralExchangeResponse;
import com.cylalia.lib_core.http.bean.IntegralStoreResponse;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.widgets.IntegralExchangeDialog;
import com.cylalia.lib_core.widgets.IntegralTipDialog;
import com.cylalia.lib_core.widgets.TipDialog;

import app.bluetooth.WatchBleManager;


import java.util.List;

import mvp.contract.SleepControlView;

public class IntegralStoreActivity extends IntegralBaseActivity {

    private RecyclerView recyclerView;
    /**
     * Created with the activity so it exists before initEvent attaches it; its list is replaced
     * for page 1 and appended to for later pages.
     */
    private IntegralStoreAdapter adapter = new IntegralStoreAdapter();
    private AppCompatImageView backButton;//返回按钮
    private AppCompatTextView integralValueView;//积分值数值显示
    private View myIntegralLayout;//我的积分布局
    /**
     * One-based page index; load-more raises it before requesting, and a failed load lowers it
     * again.
     */
    private int pageNum = 1;//页数
    /**
     * Balance from the latest store or exchange response; it stays 0 until the first response
     * arrives, so any exchange before then fails the balance check.
     */
    private int userPoint;
    /**
     * Item whose exchange request was last sent; showIntegralExchange reads it to choose which
     * page to open after success.
     */
    private IntegralStoreResponse.ListDTO selectedItem;

    private SmartRefreshLayout refreshLayout;//下拉刷新控件

    //清除本地保存的设备与账号相关数据
    private void clearLocalData() {
        // Writes every key in one editor and applies once; the banner key is reset to "[]" rather
        // than an empty string. Called only from the guest dialog's confirm.
        SPUtils.edit(context).putBoolean("bind_device", false).putString("mac", "").putString(SPUtils.DEVICE_KEY, "")
                .putString("amz_shop_id", "").putString("amz_merchant_id", "").putString("amz_banners", "[]")
                .putString("weather_day", "").putString("weather_info", "").putString("wechat_code", "")
                .putString("qq_access_token", "").putString("google_id", "").apply();
    }

    /**
     * Uses the views found in initEvent, so it must run after them or the first setOnClickListener
     * call fails.
     */
    private void setListeners(){
        backButton.setOnClickListener(this);
        myIntegralLayout.setOnClickListener(this);
        adapter.setListener(new IntegralStoreAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(IntegralStoreResponse.ListDTO item) {
                // A new dialog is built on each tap, and the tapped item is captured for the
                // exchange callback.
                IntegralExchangeDialog exchangeDialog = new IntegralExchangeDialog(context)
                        .build();
                exchangeDialog.setTitleText(item.getTitle())
                        .setExchangeInfo(item.getId(), item.getPoint())
                        .setListener(new IntegralExchangeDialog.ExchangeListener() {
                            @Override
                            public void onExchange(long giftId, int point) {
                                // Guests are stopped before any device or balance check and
                                // offered the login prompt instead.
                                if (UserOperationManager.get().isAnonymous()){
                                    showGuestDialog();
                                    exchangeDialog.dismiss();
                                    return;
                                }
                                if (item.isNeedBindWatch()){
                                    //当前连接的手表
                                    int connect = WatchBleManager.getInstance().getConnectionState();
                                    // Only connection state 2 lets a watch-bound item continue;
                                    // any other value shows a toast and closes the dialog.
                                    if (connect != 2) {
                                        Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                                        exchangeDialog.dismiss();
                                        return;
                                    }
                                    if (!item.isWatchSupport()) {
                                        Toast.makeText(context, getString(StringResourceIds.string_not_device), Toast.LENGTH_SHORT).show();
                                        exchangeDialog.dismiss();
                                        return;
                                    }
                                }

                                // Equal balance is allowed: with 100 points and a 100-point item
                                // the request is sent. selectedItem is stored first so the success
                                // callback can act on it.
                                if (userPoint >= point){
                                    selectedItem = item;
                                    presenter.exchangeIntegral(giftId);
                                }else{
                                    showMessage(getString(StringResourceIds.app_no_point));
                                }
                                // Reached on both the request and not-enough-points branches, so
                                // the dialog always closes here.
                                exchangeDialog.dismiss();
                            }

                        })
                        .show();
            }

        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh always restarts from page 1, and the response then replaces the
                // list.
                resetAndLoad();
            }

        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Raised before the request; if it fails, showIntegralRefresh lowers it, e.g. 3 →
                // 4 → back to 3.
                pageNum ++;
                requestPage();
            }

        });
        // Enabled at start; showIntegralStore then turns it on or off from the response's
        // next-page flag.
        refreshLayout.setEnableLoadMore(true);
    }

    private void resetAndLoad() {
        pageNum = 1;
        requestPage();
    }

    private void requestPage() {
        // The page size is fixed at 10 items per request.
        presenter.queryIntegralStore(pageNum, 10);
    }

     /**
     * 显示游客模式下为了确保登录和原来手表断开的确认框
     */
    private TipDialog guestDialog;
    /**
     * Created once and reused; text, buttons and listener are set again on every call.
     */
    private void showGuestDialog() {
        if (guestDialog == null){
            guestDialog = new TipDialog(this);
        }
        guestDialog.show();
        guestDialog.setTip(getString(StringResourceIds.string_guest));
        guestDialog.showTwoButtons(getString(StringResourceIds.string_go_to_login), getString(StringResourceIds.string_withhold));
        guestDialog.setListener(new TipDialog.TipListener() {
            @Override
            public void onConfirm() {
                // Confirming clears device-adapter data, the account, local prefs and user info,
                // then disconnects the watch before opening login; cancel does nothing.
                UserOperationManager.get().resetDeviceAdapterData();
                AccountManager.getInstance().reset();
                clearLocalData();
                UserOperationManager.get().resetUserInfo();
                WatchBleManager.getInstance().disconnect();
                LoginActivity.openLoginPage(context);
            }

            @Override
            public void cancel() {

            }
            
        });
    }

    /**
     * Launches this screen from any context with a plain intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, IntegralStoreActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_integral_store;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // Dark status-bar icons on the configured color, with content fitted below the bar.
        immersionBar.statusBarDarkFont(true).statusBarColor(ColorRes.color_write).fitsSystemWindows(true).init();
    }

    @Override
    protected void initEvent() {
        backButton = (AppCompatImageView)findViewById(ViewIds.iv_back);
        myIntegralLayout = findViewById(ViewIds.layout_my_integral);//我的积分布局

        recyclerView = (RecyclerView)findViewById(ViewIds.rv_list);//主页面的Recycler View
        integralValueView = (AppCompatTextView)findViewById(ViewIds.tv_integral_value);//我剩余多少积分的数值显示

        refreshLayout = (SmartRefreshLayout)findViewById(ViewIds.refreshLayout);

        // Items are laid out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        recyclerView.setAdapter(adapter);
        // Page 1 is requested before the listeners are attached; the data arrives later through
        // showIntegralStore.
        resetAndLoad();
        setListeners();
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void showIntegralEmpty() {

    }

    @Override
    public void showIntegralRefresh() {
        // Failure path: both refresh and load-more are ended as unsuccessful, whichever gesture
        // started them.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
        // A failed load-more drops back to the last page that loaded.
        if (pageNum > 1) {
            pageNum--;
        }
    }

    @Override
    public void showIntegralExchange(IntegralExchangeResponse response) {
        // The exchange response carries the new balance, which replaces the cached one and the
        // shown value.
        userPoint = response.getPoint();
        this.integralValueView.setText(String.valueOf(userPoint));
        IntegralTipDialog tipDialog = new IntegralTipDialog(IntegralStoreActivity.this.context).build();
        tipDialog.setListener(new IntegralTipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // With no selected item, only the dismiss below runs.
                if (selectedItem != null) {
                    // Arrow-form cases do not fall through. A network-check return leaves the
                    // method before tipDialog.dismiss(), so the tip dialog stays open.
                    StoreItemType type = StoreItemType.fromId(selectedItem.getType());
                    switch (type) {
                        case VIP_MEMBER -> {
                            if (!NetworkUtils.isNetworkAvailable(IntegralStoreActivity.this.context)) {
                                showMessage(getString(StringResourceIds.string_connect_net));
                                return;
                            }
                            AppNavigator.getInstance().openVip(IntegralStoreActivity.this.context);
                        }
                        case WATCH_FACE_MEMBER -> {
                            if (!NetworkUtils.isNetworkAvailable(IntegralStoreActivity.this.context)) {
                                showMessage(getString(StringResourceIds.string_connect_net));
                                return;
                            }
                            SettingsManager.watchFaceMemberEntry = true;
                            DialMarketActivity.startWithVip(IntegralStoreActivity.this.context, true, null);
                        }
                        case SENSOR_MEMBER -> {
                            if (!NetworkUtils.isNetworkAvailable(IntegralStoreActivity.this.context)) {
                                showMessage(getString(StringResourceIds.string_connect_net));
                                return;
                            }
                            GameVipActivity.start(IntegralStoreActivity.this.context);
                        }
                        case PAID_WATCH_FACE -> {
                            // With no device-adapter data or a false dial classify, it opens an
                            // upgrade page chosen by newDialCenter. 1 opens DialUpgradeActivity, 2
                            // through 10 open DialXkyUpgradeActivity, and any other value opens
                            // nothing. No network check is made on this path.
                            if (UserOperationManager.get().getDeviceAdapterData() == null || !UserOperationManager.get().getDeviceAdapterData().getDialClassify()) {
                                //根据表盘中心类型打开对应的升级页面
                                DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
                                if (adapterData != null) {
                                    int newDialCenter = adapterData.getNewDialCenter();
                                    if (newDialCenter == 1) {
                                        DialUpgradeActivity.startUpgrade(IntegralStoreActivity.this.context);
                                    } else if (newDialCenter == 2 || newDialCenter == 3 || newDialCenter == 4
                                            || newDialCenter == 5 || newDialCenter == 7 || newDialCenter == 8
                                            || newDialCenter == 9 || newDialCenter == 6 || newDialCenter == 10) {
                                        DialXkyUpgradeActivity.launchDfuMode(IntegralStoreActivity.this.context);
                                    }
                                }
                                break;
                            }
                            if (!NetworkUtils.isNetworkAvailable(IntegralStoreActivity.this.context)) {
                                showMessage(getString(StringResourceIds.string_connect_net));
                                return;
                            }
                            // Switch on: a member flag of "Y" opens the market in VIP mode, else
                            // dialMarketType 12 opens DialMarket2Activity, else the plain market.
                            // Switch off: 12 opens DialMarket2Activity, else an app_resource of
                            // "13" opens VIP mode, else the plain market.
                            if (SettingsManager.dialMemberSwitch) {
                                //开关为开
                                AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
                                if (appConfigData != null) {
                                    String member = appConfigData.getMember();
                                    // Matches only an upper-case "Y", unlike the case-insensitive
                                    // next-page check.
                                    if (member != null && member.equals("Y")) {
                                        DialMarketActivity.startWithVip(IntegralStoreActivity.this.context, true, null);
                                    } else {
                                        Integer integer = SettingsManager.dialMarketType;
                                        if (integer != null && integer == 12) {
                                            DialMarket2Activity.start(IntegralStoreActivity.this.context);
                                        } else {
                                            DialMarketActivity.start(IntegralStoreActivity.this.context);
                                        }
                                    }
                                } else {
                                    Integer integer = SettingsManager.dialMarketType;
                                    if (integer != null && integer == 12) {
                                        DialMarket2Activity.start(IntegralStoreActivity.this.context);
                                    } else {
                                        DialMarketActivity.start(IntegralStoreActivity.this.context);
                                    }
                                }
                            } else {
                                Integer model = SettingsManager.dialMarketType;
                                if (model != null && model == 12) {
                                    DialMarket2Activity.start(IntegralStoreActivity.this.context);
                                } else {
                                    String resource = getString(StringResourceIds.app_resource);
                                    if ("13".equals(resource)) {
                                        DialMarketActivity.startWithVip(IntegralStoreActivity.this.context, true, null);
                                    } else {
                                        DialMarketActivity.start(IntegralStoreActivity.this.context);
                                    }
                                }
                            }
                            break;
                        }
                        case THEME_SKIN -> {
                            if (!NetworkUtils.isNetworkAvailable(IntegralStoreActivity.this.context)) {
                                showMessage(getString(StringResourceIds.string_connect_net));
                                return;
                            }
                            ThemeActivity.start(IntegralStoreActivity.this.context);
                        }
                    }
                }
                // Reached when the switch ends normally or by break; network-check returns skip
                // it.
                tipDialog.dismiss();
            }

        }).show();
    }

    @Override
    public void showIntegralStore(IntegralStoreResponse result) {
        // Every page response also refreshes the shown balance.
        userPoint = result.getPoint();
        this.integralValueView.setText(String.valueOf(userPoint));
        List<IntegralStoreResponse.ListDTO> list = result.getList();
        // The response's page number, not the local pageNum, decides whether the list is replaced
        // or appended to.
        if (result.getPageNum() == 1){
            adapter.setData(list);
        }else {
            // Appends to the list the adapter returns and redraws the whole set.
            adapter.getData().addAll(list);
            adapter.notifyDataSetChanged();
        }

        String isNextPage = result.getIsNextPage();
        // "y" or "Y" keeps load-more on; null or any other value turns it off, so the footer stops
        // requesting pages.
        if (isNextPage != null && isNextPage.equalsIgnoreCase("y")){
            refreshLayout.setEnableLoadMore(true);
        }else {
            refreshLayout.setEnableLoadMore(false);
        }
        // Both are finished as successful, since the same callback serves refresh and load-more.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    @Override
    public void showIntegralDone() {
    }

    @Override
    public void onClick(View v) {
        // Only the back button's id is handled here.
        if (v.getId() == ViewIds.iv_back){
            finish();
        }
    }
}
