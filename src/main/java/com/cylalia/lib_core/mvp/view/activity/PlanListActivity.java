package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;

/**
 * The training plans screen the sport tab's "more" button opens.
 */
public class PlanListActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PlanListActivity.class));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_plan_list;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.app_plan_list));
    }
}
