package com.cylalia.lib_core.adapter;

import android.content.Context;

import com.cylalia.lib_core.widgets.ColumnChartView;

import java.util.List;

/**
 * The month pages of the step detail screen: the daily average and one column per day of the
 * month.
 */
public class StepMonthAdapter extends StepPagerAdapter {

    public StepMonthAdapter(Context context, List days) {
        super(context, days, ColumnChartView.MONTH_MODE);
    }

    @Override
    protected int titleRes() {
        return averageTitle();
    }
}
