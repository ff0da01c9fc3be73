/*
 * Shows the fixed digits "666666" in an AmazonRandomView with the back arrow hidden, uses no
 * presenter, and on the next button stores the amz_email_clicked flag as true before finishing.
 */
package com.weldevo.zd.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.widgets.AmazonRandomView;

public class AmazonBindMailRandomActivity extends BaseActivity {

    public static void startAmazonBindMailRandomActivity(Activity mContext, int requestCode) {
        Intent intent = new Intent(mContext, AmazonBindMailRandomActivity.class);
        mContext.startActivityForResult(intent,requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_amz_mail_bind_random;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        AmazonRandomView amazonRandomView = findViewById(R.id.amz_randomView);
        amazonRandomView.setSixNumber2View("666666");

        findViewById(R.id.amz_next).setOnClickListener(this);
        findViewById(R.id.back).setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        switch (view.getId()){
            case R.id.amz_next:
                // The flag is stored only here, so leaving with back finishes without it, and the
                // caller started with request 1010 then closes itself as well.
                SPUtils.put(mContext,"amz_email_clicked",true);
                finish();
                break;
        }
    }


}
