package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;

/**
 * The user's watch-face tickets, opened from the market's ticket button.
 */
public class TicketActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, TicketActivity.class));
    }

    public static void open(Context context) {
        start(context);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_ticket;
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.app_voucher));
    }
}
