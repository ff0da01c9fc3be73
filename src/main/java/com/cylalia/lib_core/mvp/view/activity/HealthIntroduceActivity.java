package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;

import com.cylalia.lib_core.base.BasePresenter2;


/**
 * The discover home's health reading: its headline.
 */
public class HealthIntroduceActivity extends DiscoverDetailActivity<BasePresenter2> {

    public static void start(Context context, String headLine) {
        open(context, HealthIntroduceActivity.class, headLine);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        show(readData(String.class), null);
    }
}
