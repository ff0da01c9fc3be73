package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;


/**
 * The discover home's health reading: its headline.
 */
public class HealthIntroduceActivity extends DiscoverDetailActivity {

    public static void start(Context context, String headLine) {
        open(context, HealthIntroduceActivity.class, headLine);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        show(readData(String.class), null);
    }
}
