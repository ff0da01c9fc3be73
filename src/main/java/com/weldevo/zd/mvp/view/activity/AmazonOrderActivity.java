/*
 * Asks for an Amazon order number and has the presenter verify it. On success it opens either the
 * fast-exchange screen, with the whole order as JSON, or the feedback screen, with the order id;
 * the "type" extra decides which. It closes itself when the opened screen comes back with a
 * matching request and result code.
 */
package com.weldevo.zd.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.http.bean.AmzOrderBean;
import com.weldevo.zd.mvp.Contract.AmazonOrderContract;
import com.weldevo.zd.mvp.presenter.AmazonOrderPresenter;

/**
 * 亚马逊订单
 */
public class AmazonOrderActivity extends BaseActivity<AmazonOrderContract.IAmazonOrderPresenter>
        implements AmazonOrderContract.IAmazonOrderView {

    private static final String TAG = AmazonOrderActivity.class.getName();

    /**
     * Values of the "type" extra read in initData and matched in onResponseVerifySuccess.
     */
    public static final int TYPE_FAST_EXCHANGE = 1;
    public static final int TYPE_FEEDBACK = 2;

    /**
     * @param type  1:亚马逊快速换货;2:亚马逊反馈
     */
    public static void startAmazonActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, AmazonOrderActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    private EditText mOrderIdEdt;
    private TextView mOrderErrorTv;

    /**
     * Stays 0 when the extra is missing; then no title is set and a verified order opens nothing.
     */
    private int mType;

    @Override
    protected void initView() {
        mOrderErrorTv = findViewById(R.id.amz_order_error_tips_tv);
        mOrderIdEdt = findViewById(R.id.amz_order_edt);
        findViewById(R.id.amz_next_iv).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent != null) {
            mType = intent.getIntExtra("type", 0);
        }

        if(mType == TYPE_FAST_EXCHANGE){
            setToolbarTitle(getString(R.string.string_amz_fast_exchange));
        }
        else if(mType == TYPE_FEEDBACK) {
            setToolbarTitle(getString(R.string.string_amz_feedback));
        }
    }

    @Override
    protected AmazonOrderContract.IAmazonOrderPresenter createPresenter() {
        return new AmazonOrderPresenter(this);
    }

    @Override
    public boolean isUseToolbar() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_amz_check_order;
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            case R.id.amz_next_iv:
                checkOrder();
                break;
            default:
                break;
        }
    }

    private void checkOrder() {
        String orderStr = mOrderIdEdt.getText().toString();
        // Only a fully empty field shows the error locally; any other text goes to the presenter
        // for verification.
        if("".equals(orderStr)) {
            mOrderErrorTv.setVisibility(View.VISIBLE);
        }
        else {
            if(mPresenter != null) {
                mOrderErrorTv.setVisibility(View.GONE);
                mPresenter.verifyOrder(orderStr);
            }
        }
    }

    @Override
    public void onResponseVerifySuccess(AmzOrderBean bean) {
        mOrderErrorTv.setVisibility(View.GONE);
        // The exchange screen receives the whole order serialized by Gson, while the feedback
        // screen receives only its order id.
        String json = new Gson().toJson(bean);
        if(mType == TYPE_FAST_EXCHANGE){
            AmazonFastExchangeActivity.startFastExchangeActivity(this, json);
        }
        else if(mType == TYPE_FEEDBACK){
            AmazonFeedbackActivity.startFeedbackActivity(this, bean.getOrderId());
        }
    }

    @Override
    public void onResponseVerifyFail() {
        // A rejected order reuses the same error text as an empty field.
        mOrderErrorTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen closes only when the child returns a result code equal to the request code,
        // either 1001 or the 1002 that AmazonFeedbackActivity sets in its finishThis.
        if((requestCode == 1001 && resultCode == 1001)
                || (requestCode == AmazonFeedbackActivity.REQUEST_CODE && resultCode == AmazonFeedbackActivity.REQUEST_CODE)) {
            finish();
        }
    }
}
