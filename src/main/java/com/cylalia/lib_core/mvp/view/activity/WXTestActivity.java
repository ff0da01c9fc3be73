package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;

/**
 * The WeChat test screen the log screen opens (its "wx" entry); it has no presenter and shows its
 * title only.
 */
public class WXTestActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, WXTestActivity.class));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_wx_test;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvent() {
        setToolbarTitle("wx test");
    }
}
