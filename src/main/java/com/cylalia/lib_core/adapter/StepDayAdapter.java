package com.cylalia.lib_core.adapter;

import android.content.Context;

import com.cylalia.lib_core.widgets.ColumnChartView;

import java.util.List;

/**
 * The day pages of the step detail screen: the day's total and one column per hour.
 */
public class StepDayAdapter extends StepPagerAdapter {

    public StepDayAdapter(Context context, List days) {
        super(context, days, ColumnChartView.DAY_MODE);
    }

    @Override
    protected int titleRes() {
        return stepsTitle();
    }
}
