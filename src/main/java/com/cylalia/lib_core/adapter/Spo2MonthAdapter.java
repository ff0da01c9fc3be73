package com.cylalia.lib_core.adapter;

import android.content.Context;

import java.util.List;

/** The SpO2 pages of months: a tap on a page reports the period's first day. */
public class Spo2MonthAdapter extends Spo2WeekAdapter {

    public Spo2MonthAdapter(Context context, List days) {
        super(context, days);
    }
}
