/*
 * Acts as a ViewPager adapter with one page per SleepDay. Each page shows the total sleep time as
 * hours and minutes plus a SleepWeekView histogram. instantiateItem builds and attaches a page,
 * and destroyItem removes it. A date selected on the chart is forwarded to the adapter's listener
 * at the moment it happens. getItemPosition returns POSITION_NONE so that notifyDataSetChanged
 * rebuilds all pages.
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
import com.cylalia.lib_core.widgets.SleepWeekView;

import java.util.List;

public class SleepWeekAdapter extends PagerAdapter {

    private String tag = "SleepWeekAdapter";

    private Context context;
    /**
     * Raw list cast element by element to SleepDay; a null list gives zero pages.
     */
    private List days;
    private OnDateSelectListener listener;

    public SleepWeekAdapter(Context context, List days) {
        this.context = context;
        this.days = days;
    }

    /**
     * The listener is looked up when the chart fires, not when the page is built, so it may be set
     * later.
     */
    public void setListener(OnDateSelectListener listener) {
        this.listener = listener;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view returned by instantiateItem for this position.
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
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_sleep_week_item, container, false);
        TextView hour = view.findViewById(ViewIds.tv_hour);
        TextView min = view.findViewById(ViewIds.tv_min);
        RelativeLayout noDataLayout = view.findViewById(ViewIds.rl_no_data);
        SleepWeekView sleepWeekView = view.findViewById(ViewIds.sv_sleep);

        // Page content comes from this day's getSleepData; a null result is treated as no data.
        SleepDay day = (SleepDay) days.get(position);


        // 赋值
        HealthSleepDetailData detailData = day.getSleepData();
        if (detailData != null) {
            LogUtils.debug(tag, "detailData = " + detailData.toString());
            int sleepTime = detailData.getSleepTime();
            if (sleepTime > 0) {
                noDataLayout.setVisibility(View.INVISIBLE);
                // Hours and minutes come from division and remainder by 60, e.g. 95 gives 1 and
                // 35.
                int h = sleepTime / 60;
                int m = sleepTime % 60;
                hour.setText(h + "");
                min.setText(m + "");

                // The same constant 12 is passed to the chart in all three branches.
                sleepWeekView.setData(detailData.getHistogramDataList(), 12, day.getDate());
                // 设置回调
                sleepWeekView.setListener(new SleepWeekView.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        if (listener != null) {
                            listener.onDateSelected(date);
                        }
                    }
                });
            } else {
                // A non-positive sleep time shows the no-data overlay, "--" labels and a null
                // histogram, the same as missing data.
                noDataLayout.setVisibility(View.VISIBLE);
                hour.setText("--");
                min.setText("--");
                sleepWeekView.setData(null, 12, day.getDate());
            }
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            hour.setText("--");
            min.setText("--");
            sleepWeekView.setData(null, 12, day.getDate());
        }
        // The page is attached here and returned as its own key, as isViewFromObject expects.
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
        // Every page is reported as changed, so ViewPager re-instantiates all of them after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


    public interface OnDateSelectListener {
        /**
         * Callback for a date picked on a page's chart.
         */
        void onDateSelected(String date);
    }
}
