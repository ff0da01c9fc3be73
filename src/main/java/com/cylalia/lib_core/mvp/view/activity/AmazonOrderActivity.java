/*
 * Asks for an order number and looks it up through the presenter. When the order is found, it
 * opens either the exchange screen or the feedback screen, chosen by the "type" extra. It closes
 * itself when the opened screen returns the matching request and result code.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.http.bean.AmzOrderBean;
import com.cylalia.lib_core.mvp.presenter.AmazonOrderPresenter;

import mvp.contract.AmazonOrderContract;
import mvp.contract.AmazonOrderView;

public class AmazonOrderActivity extends BaseActivity<AmazonOrderContract> implements AmazonOrderView {
    private EditText orderEdt;
    private TextView errorTipsTv;
    /**
     * Read from the "type" extra, and 0 when the extra is absent. The value 1 means exchange and 2
     * means feedback; any other value leaves the title unset and a found order opens nothing.
     */
    private int requestType;

    public static void launchForType(Activity activity, int type) {
        AppNavigator.getInstance().toAmazonOrder(activity, type);
    }

    /**
     * 订单号找不到
     */
    @Override
    public void showOrderError() {
        errorTipsTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOrderFound(AmzOrderBean amzOrder) {
        // The exchange screen gets the whole order as JSON, while the feedback screen gets only
        // the order id.
        errorTipsTv.setVisibility(View.GONE);
        Gson gson = new Gson();
        String gsonString = gson.toJson(amzOrder);


        if (requestType == 1){
            AmazonFastExchangeActivity.start(this, gsonString);
        }else if (requestType == 2){
            AmazonFeedbackActivity.launchForOrder(this, amzOrder.getOrderId());
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_amz_check_order;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        if (intent != null){
            requestType = intent.getIntExtra("type",0);
        }

        if (requestType == 1){
            setTitle3(getString(StringResourceIds.string_amz_fast_exchange));
        }else if (requestType == 2){
            setTitle3(getString(StringResourceIds.string_amz_feedback));
        }
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(ColorRes.color_write).statusBarDarkFont(true).init();
    }

    @Override
    protected void initEvent() {
        errorTipsTv = (TextView) this.findViewById(ViewIds.amz_order_error_tips_tv);
        orderEdt = (EditText) this.findViewById(ViewIds.amz_order_edt);
        this.findViewById(ViewIds.amz_next_iv).setOnClickListener(this);

    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only when the request and result codes match as 1001/1001 or 1002/1002. The
        // feedback screen returns 1002 when closed by back.
        if (requestCode == 1001 && resultCode == 1001 || requestCode == 1002 && resultCode == 1002) {
            this.finish();
        }

    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClickView(View pView) {
        super.onClickView(pView);
        if (pView.getId() == ViewIds.amz_next_iv) {
            this.submitOrderNumber();
        }

    }


    /**
     * 提交订单号
     */
    private void submitOrderNumber() {
        String orderNumber = this.orderEdt.getText().toString();
        // An empty input shows the same tip as an order that is not found, and no request is sent.
        // Text made only of spaces is not empty, so it is sent.
        if ("".equals(orderNumber)) {
            this.errorTipsTv.setVisibility(View.VISIBLE);
        } else if (this.presenter != null) {
            this.errorTipsTv.setVisibility(View.GONE);
            this.presenter.requestAmazonOrder(orderNumber);
        }

    }

    @Override
    protected AmazonOrderContract createPresenter() {
        return new AmazonOrderPresenter(this);
    }
}
