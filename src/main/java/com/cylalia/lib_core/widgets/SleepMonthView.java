package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.cylalia.lib_core.tool.DateUtils;

/** The sleep of a month as bars, one a day from the page's date (the month's first day). */
public class SleepMonthView extends SleepWeekView {

    public SleepMonthView(Context context) {
        super(context);
    }

    public SleepMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int barCount() {
        return DateUtils.getDaysInMonth(dateOf(0));
    }
}
