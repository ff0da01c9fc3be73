package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;

/**
 * The watch's AI assistant; the device tab opens it in question-and-answer mode.
 */
public class AIActivity extends BaseActivity {

    /** Question-and-answer mode. */
    public static final int MODE_QA = 1;

    public static void start(Context context, int mode) {
        context.startActivity(new Intent(context, AIActivity.class).putExtra("mode", mode));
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
        setToolbarTitle(getString(StringResourceIds.app_ai_qa));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }
}
