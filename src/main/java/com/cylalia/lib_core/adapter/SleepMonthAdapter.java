/*
 * Acts as a ViewPager adapter with one page per SleepDay in days. instantiateItem inflates a page
 * and fills the fall and awake date labels. It also splits the day's sleep time into hours and
 * minutes and passes the histogram list to a SleepMonthView. That view's date-selection callback
 * is forwarded to this adapter's listener. destroyItem removes the page view, and getItemPosition
 * forces every page to be rebuilt whenever the data set changes.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.StringResourceIds;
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
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.SleepMonthView;

import java.util.List;

public class SleepMonthAdapter extends PagerAdapter {

    private String tag = SleepMonthAdapter.class.getSimpleName();

    private Context context;
    /**
     * Raw list whose elements are cast to SleepDay; a null list gives zero pages.
     */
    private List days;
    private OnDateSelectListener listener;


    public SleepMonthAdapter(Context context, List days) {
        this.context = context;
        this.days = days;
    }

    /**
     * The field is read each time a chart reports a date, so setting it after pages exist still
     * takes effect.
     */
    public void setListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the page view that instantiateItem returned, so it can be removed directly.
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
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_sleep_month_item, container, false);
        TextView hour = view.findViewById(ViewIds.tv_hour);
        TextView min = view.findViewById(ViewIds.tv_min);
        RelativeLayout noDataLayout = view.findViewById(ViewIds.rl_no_data);
        SleepMonthView sleepMonthView = view.findViewById(ViewIds.sv_sleep);
        TextView fallDate = view.findViewById(ViewIds.tv_fall_date);
        TextView awakeDate = view.findViewById(ViewIds.tv_awake_date);

        SleepDay day = (SleepDay) days.get(position);
        // A null element would throw here, because toString is called on it before any check.
        LogUtils.debug(tag, "day = " + day.toString());

        String date = day.getDate();
        if (date != null && !date.isEmpty()) {
            // 设置入睡和醒来时间
            int dayOfMonth = DateUtils.getDayOfMonth(date);
            String shiftDAte = DateUtils.shiftDate(dayOfMonth - 1, date);
            fallDate.setText(DateUtils.formatDate(date, context.getString(StringResourceIds.app_date_format)));
            awakeDate.setText(DateUtils.formatDate(shiftDAte, context.getString(StringResourceIds.app_date_format)));
        } else {
            // A null or empty date shows placeholders instead of being parsed.
            fallDate.setText("--");
            awakeDate.setText("--");
        }

        // 赋值
        HealthSleepDetailData detailData = day.getSleepData();
        if (detailData != null) {
            LogUtils.debug(tag, "detailData = " + detailData.toString());
            int sleepTime = detailData.getSleepTime();
            if (sleepTime > 0) {
                noDataLayout.setVisibility(View.INVISIBLE);
                // Splits the total by 60, so 450 gives h = 7 and m = 30.
                int h = sleepTime / 60;
                int m = sleepTime % 60;
                hour.setText(h + "");
                min.setText(m + "");

                // The histogram list and the day's date go to the chart, with the same constant 12
                // passed in every branch.
                sleepMonthView.setData(detailData.getHistogramDataList(), 12, day.getDate());
                // 设置回调
                sleepMonthView.setListener(new SleepMonthView.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        if (listener != null) {
                            listener.onDateSelected(date);
                        }
                    }
                });
            } else {
                // A zero or negative sleep time is handled like missing data, with the no-data
                // overlay and a null histogram.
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
        // The page must be added to the container, and the same view returned, so that
        // isViewFromObject and destroyItem can match it.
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
        // POSITION_NONE makes ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged, so edits to days become visible.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key object is the page view itself.
        return view == object;
    }

    /**
     * 选择日期回调
     */
    public interface OnDateSelectListener {
        /**
         * Receives the date string that a chart on a page reports as selected.
         */
        void onDateSelected(String date);
    }
}
