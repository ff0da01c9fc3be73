/*
 * Adds a tap action to every SpO2 page through the onPageCreated hook; the month and year adapters
 * reuse it unchanged.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.View;

import com.cylalia.lib_core.bean.spo2.Spo2Day;

import java.util.List;

/** The SpO2 pages of weeks: a tap on a page reports the period's first day. */
public class Spo2WeekAdapter extends Spo2DayAdapter {
    private OnItemClickListener listener;

    public Spo2WeekAdapter(Context context, List days) {
        super(context, days);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPageCreated(View page, Spo2Day day) {
        // The listener is read at tap time, not when the page is built, so one set after the pages
        // exist still gets taps.
        page.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(day.getDate());
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(String date);
    }
}
