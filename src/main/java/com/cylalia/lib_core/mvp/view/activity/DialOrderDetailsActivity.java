/*
 * Shows one payment order passed in as the Serializable "order" extra: preview image, order
 * number, time, amount, pay type and status, plus a pay button while unpaid. bindOrderViews fills
 * every view from the order and runs again when an EventBus purchase update arrives; that update
 * marks the order paid and posts it on as "receive_dial_order_update". A null order closes the
 * screen.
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
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.pay.PayOrder;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NetworkUtils;

import com.cylalia.lib_core.base.BasePresenter2;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialOrderDetailsActivity extends BaseActivity {

    private PayOrder order;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_order_details;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra leaves order null, and bindOrderViews then finishes the activity.
        order = (PayOrder) getIntent().getSerializableExtra("order");
        bindOrderViews();
    }

    @Override
    protected void initStatusBar() {
        // The page gets a fixed light background while the toolbar and status bar are white with
        // dark icons.
        contentContainer.setBackgroundColor(Color.parseColor("#ECF0F6"));
        toolbar.setBackgroundColor(getResources().getColor(ColorRes.color_write));
        ImmersionBar.with(this).statusBarColor(ColorRes.color_write).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    @Override
    protected void initEvent() {
        setTitle3(getString(StringResourceIds.string_order_details));
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onClickView(View view) {
        if (view.getId() == ViewIds.btn_goto_pay){
            // The pay button is only visible and wired when the order is unpaid; it reopens
            // payment through DialDetailsActivity only if the network is connected.
            if (NetworkUtils.isNetworkConnected(context)){
                //跳转支付
                DialDetailsActivity.startWithOrder(context,order);
            }else {
                showMessage(getString(StringResourceIds.string_connect_net));
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event != null) {
            // This screen matches the update by the event's type, and both payload and order must
            // be non-null.
            if ("receive_dial_buy_update".equals(event.getType())) {
                WatchFaceData payload = (WatchFaceData) event.getData();
                if (payload != null && order != null){
                    // The payload's bought flag is copied onto the order's watch face and the
                    // status is set to SUCCESS whatever that flag is; rebinding then hides the pay
                    // button, and the changed order is posted for other screens.
                    order.getWatchFace().setBuyed(payload.isBuyed());
                    order.setPayStatus("SUCCESS");
                    bindOrderViews();
                    EventBus.getDefault().post(new EventMessage("receive_dial_order_update",order));
                }
            }
        }
    }

    private void bindOrderViews() {
        if (order != null) {
            AppCompatImageView ivIcon = findViewById(ViewIds.iv_icon);
            AppCompatTextView tvOrderNumber = findViewById(ViewIds.tv_order_number);
            AppCompatTextView tvTime = findViewById(ViewIds.tv_time);
            AppCompatTextView tvPrice = findViewById(ViewIds.tv_amount);
            AppCompatTextView tvPayType = findViewById(ViewIds.tv_pay_type);
            AppCompatTextView tvState = findViewById(ViewIds.tv_state);
            AppCompatButton btnPay = findViewById(ViewIds.btn_goto_pay);

            String state;
            // Only the exact string SUCCESS counts as paid; any other value, null included, shows
            // the unpaid state with a red price and the pay button.
            if ("SUCCESS".equals(order.getPayStatus())){
                state = getString(StringResourceIds.string_pay_succeed);
                tvPrice.setTextColor(getResources().getColor(ColorRes.color_75DA97));
                btnPay.setVisibility(View.GONE);
            }else {
                state = getString(StringResourceIds.string_pay_unpaid);
                tvPrice.setTextColor(getResources().getColor(ColorRes.color_FF2424));
                btnPay.setVisibility(View.VISIBLE);
                btnPay.setOnClickListener(this);
            }
            ImageLoader.with(context).load(order.getWatchFace().getPreview(), ivIcon);
            tvOrderNumber.setText(getString(StringResourceIds.string_order_no)+":"+order.getOutTradeNo());
            tvState.setText(getString(StringResourceIds.string_order_status)+":"+state);
            // The amount is stored in hundredths, so 1299 displays as 12.99 after the currency
            // sign; Locale.US keeps the dot as the decimal separator.
            tvPrice.setText("\uFFE5"+String.format(Locale.US,"%.2f", order.getAmount()/100.0));
            tvTime.setText(getString(StringResourceIds.string_pay_time)+":"+order.getCreateTime());
            // The value WechatPay selects the WeChat label; any other pay type, null included,
            // gets the string_pay_ali label.
            tvPayType.setText(getString(StringResourceIds.string_pay_type)+":"+(getString("WechatPay".equals(order.getPayType())?StringResourceIds.string_pay_wechat:StringResourceIds.string_pay_ali)));
        } else {
            finish();
        }
    }

    public static void start(Context context, PayOrder order) {
        context.startActivity(new Intent(context, DialOrderDetailsActivity.class).putExtra("order", order));
    }
}
