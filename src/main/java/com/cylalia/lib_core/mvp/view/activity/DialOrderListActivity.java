/*
 * Shows the user's watch-face purchase orders in a vertical list that can be refreshed by pulling
 * down. Orders come from the presenter: a load ends in showOrderList on success or onLoadComplete
 * on failure, and both stop the refresh spinner. Tapping an order opens its details page, but only
 * when a network is available. An EventBus message can mark a listed order as paid in place,
 * without a reload. The refreshLayout field is set in initEvent and is read by the result
 * callbacks, so those callbacks assume initEvent has already run.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.OrderItemAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.pay.PayOrder;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.mvp.presenter.FirmwarePresenter;
import com.cylalia.lib_core.tool.NetworkUtils;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import mvp.contract.FirmwarePresenterContract;
import mvp.contract.FirmwareView2;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class DialOrderListActivity extends BaseActivity<FirmwarePresenterContract> implements FirmwareView2, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    /**
     * Created together with the activity, so it exists before the RecyclerView is bound and before
     * the click listener is attached. Event updates change the orders it holds directly.
     */
    private final OrderItemAdapter adapter = new OrderItemAdapter();

    /**
     * The network check happens at click time. An order tapped while offline shows a message
     * instead of opening its details.
     */
    private void setOrderListener() {
        adapter.setListener(new OrderItemAdapter.OrderItemListener() {
            @Override
            public void onItemClick(PayOrder order) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // 打开订单详情页
                    DialOrderDetailsActivity.start(context, order);
                } else {
                    showMessage(getString(StringResourceIds.string_connect_net));
                }
            }
        });
    }

    /**
     * Passes no extras, because the list is always fetched from the presenter.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DialOrderListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_order_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Fetches the orders each time the activity is created. The result arrives through
        // showOrderList or onLoadComplete.
        presenter.loadOrders();
        setOrderListener();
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
    protected void initEvent() {
        setTitle3(getString(StringResourceIds.string_my_order));

        RecyclerView rvList = findViewById(ViewIds.rv_list);
        refreshLayout = findViewById(ViewIds.order_refreshLayout);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is offered. Each load replaces the whole list, and there is no
        // paging.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull reloads the full list. The spinner is stopped later by showOrderList (success) or
        // onLoadComplete (failure).
        presenter.loadOrders();
    }

    @Override
    public void onLoadComplete() {
        // Passing false reports the refresh as failed to SmartRefreshLayout, which still ends the
        // header animation.
        refreshLayout.finishRefresh(false);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message == null) {
            return;
        }

        String type = message.getType();
        if ("receive_dial_order_update".equals(type)) {
            // The cast assumes this message type always carries a PayOrder.
            PayOrder updateOrder = (PayOrder) message.getData();
            WatchFaceData tempDial = updateOrder.getWatchFace();
            // Orders are matched by outTradeNo, and only the first match is updated, in place. Its
            // status is set to "SUCCESS" whatever status the update itself carries. For example,
            // an update for order X whose watch face has buyed=true sets X's face to bought, sets
            // X's status to SUCCESS, and redraws the list.
            for (PayOrder order : adapter.getData()) {
                if (order.getOutTradeNo().equals(updateOrder.getOutTradeNo())) {
                    order.getWatchFace().setBuyed(tempDial.isBuyed());
                    order.setPayStatus("SUCCESS");
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running activity is launched again, the orders are reloaded so the list
        // reflects any changes.
        presenter.loadOrders();
    }

    @Override
    public void showOrderList(List orders) {
        adapter.setData(orders);
        refreshLayout.finishRefresh(true);
    }

    @Override
    protected FirmwarePresenterContract createPresenter() {
        return new FirmwarePresenter(this);
    }
}
