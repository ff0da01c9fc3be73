package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.cylalia.lib_core.tool.DateUtils;

/** The sleep of a year as bars, one a month from the page's date (the year's first day). */
public class SleepYearView extends SleepWeekView {

    public SleepYearView(Context context) {
        super(context);
    }

    public SleepYearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int barCount() {
        return 12;
    }

    @Override
    protected String dateOf(int index) {
        return DateUtils.addMonths(index, super.dateOf(0));
    }
}
