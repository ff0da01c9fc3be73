package com.cylalia.lib_core.adapter;

import android.content.Context;

import java.util.List;

/** The SpO2 pages of years: a tap on a page reports the period's first day. */
public class Spo2YearAdapter extends Spo2WeekAdapter {

    public Spo2YearAdapter(Context context, List days) {
        super(context, days);
    }
}
