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

import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.bean.step.StepDay;
import com.cylalia.lib_core.widgets.ColumnChartView;

import java.util.List;

/**
 * One ViewPager page per StepDay of the step detail screen: the period's steps and a column chart
 * of them, or the no-data layout. Pages are inflated fresh each time, so notifyDataSetChanged
 * shows data stored into the StepDay list.
 */
public abstract class StepPagerAdapter extends PagerAdapter {

    /** Reports the first day ("yyyy-MM-dd") of the page that was tapped. */
    public interface OnItemClickListener {
        void onItemClick(String date);
    }

    private final Context context;
    private final List days;
    private final int mode;
    private OnItemClickListener listener;

    StepPagerAdapter(Context context, List days, int mode) {
        this.context = context;
        this.days = days;
        this.mode = mode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The title above the step count: the day's total, or the period's daily average. */
    protected abstract int titleRes();

    /** Lets a subclass fix the chart's scale before it is drawn. */
    protected void prepareChart(ColumnChartView chart, HealthStepDetailData data) {
    }

    @Override
    public int getCount() {
        return days == null ? 0 : days.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_step_item, container, false);
        TextView title = view.findViewById(ViewIds.tv_title);
        TextView value = view.findViewById(ViewIds.tv_value);
        RelativeLayout noData = view.findViewById(ViewIds.rl_no_data);
        ColumnChartView chart = view.findViewById(ViewIds.chart);
        title.setText(context.getString(titleRes()));
        chart.setMode(mode);

        StepDay day = (StepDay) days.get(position);
        HealthStepDetailData data = day.getStepData();
        if (data != null && data.getStep() > 0) {
            noData.setVisibility(View.INVISIBLE);
            value.setText(String.valueOf(data.getStep()));
            prepareChart(chart, data);
            chart.setHistogramData(data.getDataList());
            chart.setMaxValue(data.getMaxStep());
            chart.drawValue();
        } else {
            // Not loaded yet shows only "--"; loaded without steps also shows the no-data layout.
            noData.setVisibility(day.isFlag() ? View.VISIBLE : View.INVISIBLE);
            value.setText("--");
            chart.clearValue();
        }
        if (listener != null) {
            view.setOnClickListener(v -> listener.onItemClick(day.getDate()));
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** POSITION_NONE rebuilds every page on notifyDataSetChanged, so loaded data shows. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    static int stepsTitle() {
        return StringResourceIds.string_step;
    }

    static int averageTitle() {
        return StringResourceIds.string_avg_number_of_steps;
    }
}
