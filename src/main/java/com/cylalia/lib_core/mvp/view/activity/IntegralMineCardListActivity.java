/*
 * Shows the user's redeemed cards in a paged list that supports pull-to-refresh, and opens the
 * matching feature when a card is tapped. A refresh resets to page 1. A load-more asks for pageNum
 * + 1 without changing pageNum, and showIntegralMine moves pageNum forward only when a later page
 * arrives. On page 1, showIntegralMine also switches between the empty view and the list, while
 * hideIntegralLoading ends both gestures as failed. A tap goes through handleCardClick, which
 * sends guests to a login dialog and routes other users by card type.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.cylalia.lib_core.adapter.IntegralMineCardListAdapter;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.StoreItemType;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.IntegralMineResponse;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.NetworkUtils;

import app.bluetooth.WatchBleManager;

import java.util.List;

public class IntegralMineCardListActivity extends IntegralBaseActivity {

    /**
     * Starts the screen with no extras; initEvent loads page 1 on its own.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, IntegralMineCardListActivity.class);
        context.startActivity(intent);
    }

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View noDataView;
    private IntegralMineCardListAdapter adapter = new IntegralMineCardListAdapter();

    /**
     * The highest page shown so far. It is reset to 1 on refresh and set to the response's page
     * after a later page is appended.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_integral_mine_card_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvent() {
        setTitle3(getString(StringResourceIds.app_voucher));

        recyclerView = findViewById(ViewIds.rv_list);
        noDataView = findViewById(ViewIds.layout_no_data);
        refreshLayout = findViewById(ViewIds.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetAndLoad();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageNum is not changed here. It catches up only when showIntegralMine receives
                // the page, so a failed load-more asks for the same page next time.
                presenter.queryIntegralMineCards(pageNum + 1, 10);
            }
        });
        refreshLayout.setEnableLoadMore(true);

        resetAndLoad();

        // Each tapped card's data goes to handleCardClick.
        adapter.setListener(dto -> handleCardClick(dto));
    }

    private void resetAndLoad() {
        pageNum = 1;
        loadPage();
    }

    private void loadPage() {
        presenter.queryIntegralMineCards(pageNum, 10);
    }

    @Override
    public void showIntegralMine(IntegralMineResponse response) {
        List<IntegralMineResponse.ListDTO> newList = response.getList();

        // Uses the page number from the response. Page 1 replaces the rows and shows either the
        // empty view or the list; a later page only appends and leaves visibility as it was.
        if (response.getPageNum() == 1) {
            adapter.setData(newList);

            if (newList == null || newList.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            // Example: with pageNum at 1, a load-more asks for page 2, and this response sets
            // pageNum to 2, so the next load-more asks for page 3.
            pageNum = response.getPageNum();
            adapter.getData().addAll(newList);
            adapter.notifyDataSetChanged();
        }

        String nextPage = response.getIsNextPage();
        // Only "y" or "Y" keeps load-more on; null or any other value turns it off.
        boolean hasNext = nextPage != null && nextPage.equalsIgnoreCase("y");

        refreshLayout.setEnableLoadMore(hasNext);
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    /**
     * Created on the first guest tap and reused on later taps.
     */
    private com.cylalia.lib_core.widgets.TipDialog guestDialog;

    private void showGuestDialog()
    {
        if (this.guestDialog == null)
        {
            this.guestDialog = new com.cylalia.lib_core.widgets.TipDialog(this);
        }

        // The dialog is shown first and then filled in. A new listener is set on every call.
        this.guestDialog.show();

        this.guestDialog.setTip(getString(StringResourceIds.string_guest));
        this.guestDialog.showTwoButtons(getString(StringResourceIds.string_go_to_login), getString(StringResourceIds.string_withhold));

        this.guestDialog.setListener(new com.cylalia.lib_core.widgets.TipDialog.TipListener()
        {
            @Override
            public void onConfirm()
            {
                // On confirm, the device data, account, stored preferences, user info and watch
                // connection are all cleared before the login page opens, so the next session
                // starts without the guest's state.
                UserOperationManager.get().resetDeviceAdapterData();
                AccountManager.getInstance().clear();
                clearUserData();
                UserOperationManager.get().resetUserInfo();
                WatchBleManager.getInstance().disconnect();
                LoginActivity.openLoginPage(IntegralMineCardListActivity.this.context);
            }

            @Override
            public void cancel()
            {
            }
        });
    }

    /**
     * Overwrites each saved key with false, an empty string or "[]" rather than removing it. All
     * writes go out in one batch through apply().
     */
    private void clearUserData()
    {
        // 清除本地存储的用户信息
        com.cylalia.lib_core.tool.SPUtils.edit(context)
                .putBoolean("bind_device", false)
                .putString("mac", "")
                .putString(com.cylalia.lib_core.tool.SPUtils.KEY_DEVICE_INFO, "")
                .putString("amz_shop_id", "")
                .putString("amz_merchant_id", "")
                .putString("amz_banners", "[]")
                .putString("weather_day", "")
                .putString("weather_info", "")
                .putString("wechat_code", "")
                .putString("qq_access_token", "")
                .putString("google_id", "")
                .apply();
    }

    /**
     * Checks run in order: a guest gets the login dialog and nothing else; a card that needs a
     * watch requires a connected watch that supports the card; then the card's type picks the
     * destination.
     */
    private void handleCardClick(IntegralMineResponse.ListDTO data) {
        if (UserOperationManager.get().isAnonymous()) {
            showGuestDialog();
            return;
        }
        int tradeType = data.getType();
        boolean needBindWatch = data.isNeedBindWatch();

        if (needBindWatch) {
            // Any state other than STATE_CONNECTED, including still connecting, shows a toast and
            // stops.
            if (WatchBleManager.getInstance()
                    .getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!data.isWatchSupport()) {
                Toast.makeText(context, getString(StringResourceIds.string_not_device), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Types that have no case below fall through the switch and do nothing. Most cases first
        // require a network connection and show a message without one.
        StoreItemType type = StoreItemType.fromId(tradeType);
        switch (type) {
            case VIP_MEMBER:
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showMessage(getString(StringResourceIds.string_connect_net));
                    return;
                }
                AppNavigator.getInstance().openVip(context);
                break;
            case WATCH_FACE_MEMBER:
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showMessage(getString(StringResourceIds.string_connect_net));
                    return;
                }
                SettingsManager.isForeground = true;
                DialMarketActivity.startWithVip(context, true, null);
                break;
            case SENSOR_MEMBER:
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showMessage(getString(StringResourceIds.string_connect_net));
                    return;
                }
                GameVipActivity.start(context);
                break;
            case PAID_WATCH_FACE:
                // For a paid watch face: if device data exists and its dial-classify flag is set,
                // the dial market path below runs and the method returns. Otherwise control drops
                // to the dial upgrade choice further down.
                if (UserOperationManager.get()
                        .getDeviceAdapterData() != null) {
                    if (UserOperationManager.get()
                            .getDeviceAdapterData().getDialClassify()) {
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            // While isSyncing is set, a member value of exactly "Y" in the app
                            // config opens the market with VIP. Otherwise a cachedNumber of 12
                            // opens DialMarket2Activity, and any other value, or null, opens the
                            // plain market.
                            if (SettingsManager.isSyncing) {
                                AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
                                if (appConfigData != null) {
                                    String member = appConfigData.getMember();
                                    if (member != null && member.equals("Y")) {
                                        DialMarketActivity.startWithVip(context, true, null);
                                    } else {
                                        Integer integer = SettingsManager.cachedNumber;
                                        if (integer != null && integer == 12) {
                                            DialMarket2Activity.start(context);
                                        } else {
                                            DialMarketActivity.start(context);
                                        }
                                    }
                                } else {
                                    Integer integer = SettingsManager.cachedNumber;
                                    if (integer != null && integer == 12) {
                                        DialMarket2Activity.start(context);
                                    } else {
                                        DialMarketActivity.start(context);
                                    }
                                }
                            } else {
                                Integer integer = SettingsManager.cachedNumber;
                                if (integer != null && integer == 12) {
                                    DialMarket2Activity.start(context);
                                } else if ("13".equals(getString(StringResourceIds.app_resource))) {
                                    DialMarketActivity.startWithVip(context, true, null);
                                } else {
                                    DialMarketActivity.start(context);
                                }
                            }
                        } else {
                            showMessage(getString(StringResourceIds.string_connect_net));
                        }
                        return;
                    }
                }
                // Without the dial-classify flag, the device's new-dial-center value picks the
                // upgrade screen: 1 opens DialUpgradeActivity, and any value from 2 to 10, for
                // example 6, opens DialXkyUpgradeActivity in DFU mode. Any other value, or missing
                // device data, does nothing.
                DeviceAdapterData deviceAdapterData = UserOperationManager.get()
                        .getDeviceAdapterData();
                if (deviceAdapterData != null) {
                    int mDeviceCenter = deviceAdapterData
                            .getNewDialCenter();
                    switch (mDeviceCenter) {
                        case 1:
                            DialUpgradeActivity.startUpgrade(context);
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 7:
                        case 8:
                        case 9:
                        case 6:
                        case 10: {
                            DialXkyUpgradeActivity.launchDfuMode(context);
                        }
                        break;
                    }
                }
                break;
            case THEME_SKIN:
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showMessage(getString(StringResourceIds.string_connect_net));
                    return;
                }
                ThemeActivity.start(context);
                break;
        }
    }

    /**
     * Ends both refresh and load-more as failed. pageNum is left unchanged, so the next load-more
     * asks for the same page again.
     */
    @Override
    public void hideIntegralLoading() {
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }
}
