package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;

/**
 * Binding the user's e-mail to the Amazon shop of the watch; the device tab asks for it by request code.
 */
public class AmazonBindMailActivity extends BaseActivity {

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AmazonBindMailActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_device_feature;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        setToolbarTitle(getString(StringResourceIds.string_amz_mailbox_bind_tip));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }
}
