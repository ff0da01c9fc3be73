package com.cylalia.lib_core.adapter;

import android.content.Context;

import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.widgets.ColumnChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * The year pages of the step detail screen: the daily average and one column per month.
 */
public class StepYearAdapter extends StepPagerAdapter {

    public StepYearAdapter(Context context, List days) {
        super(context, days, ColumnChartView.OTHER_MODE);
    }

    @Override
    protected int titleRes() {
        return averageTitle();
    }

    /**
     * OTHER_MODE spreads the x axis over the first line's points; twelve hidden points give one
     * slot per month.
     */
    @Override
    protected void prepareChart(ColumnChartView chart, HealthStepDetailData data) {
        List<ColumnChartView.ValueBean> months = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            ColumnChartView.ValueBean month = new ColumnChartView.ValueBean();
            month.setTime(i);
            months.add(month);
        }
        chart.setFirstLineValue(months);
        chart.initParams();
    }
}
