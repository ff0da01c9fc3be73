package com.cylalia.lib_core.mvp.view.activity;

import app.res.StringResourceIds;
import android.content.Context;
import android.os.Bundle;

import com.cylalia.lib_core.base.BasePresenter2;

/**
 * The sleep breathing session chosen on the sleep adjustment setup: its length in minutes.
 */
public class SleepBreathActivity extends DiscoverDetailActivity<BasePresenter2> {

    public static void launch(Context context, int minute) {
        open(context, SleepBreathActivity.class, minute);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Integer minute = readData(Integer.class);
        show(null, minute + " " + getString(StringResourceIds.app_hm_unit));
    }
}
