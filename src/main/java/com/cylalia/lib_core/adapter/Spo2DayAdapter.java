/*
 * Builds each page from the Spo2Day at its position and serves as the base of the week, month and
 * year adapters. onPageCreated is called after the value text is set and before the page is added,
 * so subclasses can add behaviour to finished pages. The days list is kept by reference. Since
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page from its current
 * contents.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.spo2.Spo2Day;

import java.util.List;

/**
 * One ViewPager page per Spo2Day of the SpO2 pages: the period's lowest to highest reading and
 * its average once loaded, "--" before or without readings. Pages are rebuilt on each change.
 */
public class Spo2DayAdapter extends PagerAdapter {
    protected final Context context;
    protected final List days;

    public Spo2DayAdapter(Context context, List days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public int getCount() {
        return days == null ? 0 : days.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_spo2_page, container, false);
        // Every element must be a Spo2Day, or the cast throws.
        Spo2Day day = (Spo2Day) days.get(position);
        HealthOxygenDetailData data = day.getSpo2Data();
        TextView value = view.findViewById(ViewIds.tv_value);
        // With min 92, max 99 and average 96 the text is "92%-99%  96%"; an average of 0 or no
        // data gives "--".
        value.setText(data != null && data.getOxygen() > 0
                ? data.getMinOxygen() + "%-" + data.getMaxOxygen() + "%  " + data.getOxygen() + "%" : "--");
        onPageCreated(view, day);
        container.addView(view);
        return view;
    }

    /** A page of this period is shown. */
    protected void onPageCreated(View page, Spo2Day day) {
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes ViewPager destroy and re-create every page on notifyDataSetChanged, instead of
        // keeping the old views.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view is its own key object, because instantiateItem returns the view.
        return view == object;
    }
}
