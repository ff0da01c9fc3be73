/*
 * Acts as a ViewPager adapter with one page per SleepDay, showing the total sleep as hours and
 * minutes and a SleepYearView histogram. instantiateItem inflates and attaches each page, and
 * destroyItem removes it. A date picked on a page's chart is forwarded to the listener field at
 * call time. getItemPosition returns POSITION_NONE, which causes all pages to be rebuilt on
 * notifyDataSetChanged.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.sleep.SleepDay;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.SleepYearView;

import java.util.List;

public class SleepYearAdapter extends PagerAdapter {

    private String tag = "SleepYearAdapter";


    private Context context;
    /**
     * Raw list; each element is cast to SleepDay, and null means zero pages.
     */
    private List days;
    private OnDateSelectListener listener;


    public SleepYearAdapter(Context context, List days) {
        this.context = context;
        this.days = days;
    }

    /**
     * May be called at any time, because the chart callback reads this field only when it fires.
     */
    public void setListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the inflated page, which instantiateItem also returned as its key.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return days == null ? 0 : days.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // 初始化View
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_sleep_year_item, container, false);
        TextView hour = view.findViewById(ViewIds.tv_hour);
        TextView min = view.findViewById(ViewIds.tv_min);
        RelativeLayout noDataLayout = view.findViewById(ViewIds.rl_no_data);
        SleepYearView sleepMonthView = view.findViewById(ViewIds.sv_sleep);
        TextView fallDate = view.findViewById(ViewIds.tv_fall_date);
        TextView awakeDate = view.findViewById(ViewIds.tv_awake_date);

        // A null element fails at getSleepData below.
        SleepDay day = (SleepDay) days.get(position);

        // 赋值
        HealthSleepDetailData detailData = day.getSleepData();
        if (detailData != null) {
            LogUtils.debug(tag, "detailData = " + detailData.toString());
            int sleepTime = detailData.getSleepTime();
            if (sleepTime > 0) {
                noDataLayout.setVisibility(View.INVISIBLE);
                // 130 splits into h = 2 and m = 10.
                int h = sleepTime / 60;
                int m = sleepTime % 60;
                hour.setText(h + "");
                min.setText(m + "");

                // The histogram list, the constant 12 and the day's date are handed to the chart.
                sleepMonthView.setData(detailData.getHistogramDataList(), 12, day.getDate());

                sleepMonthView.setListener(new SleepYearView.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        if (listener != null) {
                            listener.onDateSelected(date);
                        }
                    }
                });
            } else {
                // Zero or negative sleep time is shown exactly like missing detail data.
                noDataLayout.setVisibility(View.VISIBLE);
                hour.setText("--");
                min.setText("--");
                sleepMonthView.setData(null, 12, day.getDate());
            }
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            hour.setText("--");
            min.setText("--");
            sleepMonthView.setData(null, 12, day.getDate());
        }
        // Adding the view and returning it keeps the page key equal to the page view.
        container.addView(view);
        return view;
    }

    /**
     * PagerAdapter只会缓存3个item,滑动过程中会调instantiateItem和destroyItem
     * getItemPosition的默认返回值
     * Position.UNCHANGED 未改变
     * Position.NONE 只会进行重新加载
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces ViewPager to destroy and recreate every page when the data set changes.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface OnDateSelectListener {
        /**
         * Receives the date string chosen on a year chart page.
         */
        void onDateSelected(String date);
    }
}
