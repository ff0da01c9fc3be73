package com.cylalia.lib_core.adapter;

import android.content.Context;

import com.cylalia.lib_core.widgets.ColumnChartView;

import java.util.List;

/**
 * The week pages of the step detail screen: the daily average and one column per day, Monday
 * first.
 */
public class StepWeekAdapter extends StepPagerAdapter {

    public StepWeekAdapter(Context context, List days) {
        super(context, days, ColumnChartView.WEEK_MODE);
    }

    @Override
    protected int titleRes() {
        return averageTitle();
    }
}
