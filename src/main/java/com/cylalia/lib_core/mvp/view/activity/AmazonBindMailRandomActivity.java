/*
 * Shows a screen whose AmazonRandomView is given a fixed six-character string and whose back view
 * is hidden. The screen has no presenter. Tapping the next button stores true under
 * "amz_email_clicked" through SPUtils, opens UserInfoActivity and closes this screen. Callers open
 * it with start, which launches it for a result under the caller's own request code.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.AmazonRandomView;

import com.cylalia.lib_core.base.BasePresenter2;

public class AmazonBindMailRandomActivity extends BaseActivity {

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AmazonBindMailRandomActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_amz_mail_bind_random;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void initEvent() {

        AmazonRandomView amazonRandomView = findViewById(ViewIds.amz_randomView);
        amazonRandomView.setSixNumber2View("666666");

        findViewById(ViewIds.amz_next).setOnClickListener(this);
        findViewById(ViewIds.back).setVisibility(View.GONE);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == ViewIds.amz_next) {
            // The flag is written before navigating, so it is stored even though this screen
            // finishes right after.
            SPUtils.put(context, "amz_email_clicked", true);
            UserInfoActivity.start(context);
            finish();
        }
    }
}
