/*
 * Shows one day's body-temperature readings as a list and a line chart, starting at today and
 * stepping back or forward a day at a time with the left and right buttons. initData reads the
 * unit setting, sets today's date, configures the chart, binds the adapter to dataList and calls
 * requestData, which asks the presenter for that date. The presenter answers through showGoalList
 * or showGoalEmpty, and both rebuild the list, chart and latest-value text through updateChart.
 * Live readings arriving over EventBus are put at the front of dataList only while today is shown.
 * initData uses the views that initEvent looks up, so initEvent must run first.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.cylalia.lib_core.adapter.TemperatureAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.EventMessage;
import mvp.contract.GoalView;
import mvp.contract.ReminderSettingsView;
import com.cylalia.lib_core.mvp.presenter.TemperatureDetailPresenter;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class TemperatureActivity extends BaseBluetoothDataActivity<ReminderSettingsView> implements GoalView {
    private static final String TAG17 = TemperatureActivity.class.getSimpleName();

    private TemperatureAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Selected day in yyyy-MM-dd form; it is sent to the presenter and shown with slashes in place
     * of dashes.
     */
    private String date;
    /**
     * Days from today: 0 is today and negative values are past days. onClick keeps it at or below
     * 0, and addLatestTemperature only adds readings while it is 0.
     */
    private int dayOffset;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private LineChart chart;
    private TextView dateText;
    private TextView descText;
    /**
     * Given to TemperatureAdapter in initData, so it is always cleared and refilled in place and
     * never reassigned; notifyDataSetChanged in updateChart then shows the new contents.
     */
    private List dataList = new ArrayList<>();
    /**
     * Reversed copy of dataList. Index i here is x value i on the chart, so the x-axis formatter
     * uses it to turn an axis value back into a reading's time.
     */
    private List chartList = new ArrayList<>();

    /**
     * Read from the "temperature" setting, default true; it only affects the text in descText, not
     * the plotted points.
     */
    private boolean useCelsius;
    /**
     * 添加最新体温数据
     */
    private void addLatestTemperature(TemperatureData temperatureData) {
        // Ignored when the reading has no detail list or a past day is shown, so live data never
        // mixes into another day's list. Only the first detail entry is used.
        List<TemperatureDetailData> list = temperatureData.getTempDetailData();
        if (list == null || dayOffset != 0) {
            return;
        }
        if (list.size() > 0) {
            TemperatureDetailData latestData = list.get(0);
            dataList.add(0, latestData);// 添加到列表开头
            // 刷新图表
            updateChart();
        }
    }

    /**
     * direction is -1 or +1. Parses the current date, moves the calendar by that many days,
     * formats it back and moves dayOffset by the same amount, so the two stay in step for the
     * bound check in onClick.
     */
    private void changeDate(int direction) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date parsedDate = dateFormat.parse(date);
            Objects.requireNonNull(parsedDate);
            calendar.setTime(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 根据方向增减日期
        calendar.add(Calendar.DAY_OF_MONTH, direction);
        // 更新日期
        date = dateFormat.format(calendar.getTime());
        dayOffset += direction;
        requestData();
    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        date = dateFormat.format(calendar.getTime());
        dayOffset = 0;
    }

    private void setupChart() {
        chart.getDescription().setEnabled(false);
        // x轴设置
        ValueFormatter xAxisFormatter = new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // The cast truncates, so 2.7 labels as point 2; values outside chartList get an
                // empty label.
                int index = (int) value;
                if (index < 0 || index >= chartList.size()) {
                    return "";
                }
                TemperatureDetailData data = (TemperatureDetailData) chartList.get(index);
                return DateUtils.formatTimestamp(data.getTimestamp(), "HH:mm");
            }
        };
        XAxis xAxis = chart.getXAxis();
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        // 左侧y轴设置
        YAxis leftAxis = chart.getAxisLeft();
        // The y range is fixed at 28 to 43 in steps of 3. It applies to the raw getBodyTemp values
        // that updateChart plots.
        leftAxis.setGranularity(3);
        leftAxis.setAxisMinimum(28);
        leftAxis.setAxisMaximum(43);

        // 右侧y轴设置
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Refreshes the adapter, copies dataList in reverse into chartList, and makes one Entry per
     * reading with x = index and y = getBodyTemp. dataList[0] sets the headline text.
     */
    private void updateChart() {
        adapter.notifyDataSetChanged();
        List<Entry> tempDatas = new ArrayList<>();
        List<TemperatureDetailData> list = new ArrayList<>();
        list.addAll(dataList);
        Collections.reverse(list);
        chartList.clear();
        chartList.addAll(list);
        for (int i = 0; i < chartList.size(); i++) {
            TemperatureDetailData data = (TemperatureDetailData) chartList.get(i);
            tempDatas.add(new Entry(i, (float) data.getBodyTemp()));
        }
        if (dataList.size() > 0) {
            TemperatureDetailData data = (TemperatureDetailData) dataList.get(0);
            double temp = data.getBodyTemp();
            if (!useCelsius) {
                // Fahrenheit = C × 9 / 5 + 32, rounded to two places; for example 36.5 gives 65.7
                // + 32 = 97.7.
                temp = NumberUtils.round(((temp * 9) / 5) + 32,2);
            }
            // Appends the unit symbol chosen by useCelsius after a space.
            descText.setText(temp + " " + (useCelsius ? "\u2103" : "\u2109"));
        }
        LineDataSet dataSet = new LineDataSet(tempDatas, "");
        dataSet.setDrawCircles(true);
        dataSet.setCircleColor(getResources().getColor(ColorRes.color_BB39FF));
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        LineData lineData = new LineData(dataSet);
        lineData.setDrawValues(false);
        chart.setData(lineData);
        chart.invalidate();
    }

    /**
     * Updates the date label as well as asking for data, so each date change shows the new day
     * before the reply arrives.
     */
    private void requestData() {
        LogUtils.d(TAG17, "requestData:" + date);
        dateText.setText(date.replace("-", "/"));
        presenter.requestTemperatureData(date);
    }

    public static void start(Context context) {
        AppNavigator.getInstance().startTemperature(context);
    }

    @Override
    protected ReminderSettingsView createPresenter() {
        return new TemperatureDetailPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_temperature;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle3(getString(StringResourceIds.string_temperature));
        useCelsius = (Boolean) SPUtils.get(context,"temperature",true);
        initDate();
        dateText.setText(date.replace("-", "/"));
        chart.setNoDataText(getString(StringResourceIds.string_no_data));
        setupChart();

        adapter = new TemperatureAdapter(context, dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        requestData();
    }

    @Override
    protected void initEvent() {
        chart = findViewById(ViewIds.chart);
        dateText = findViewById(ViewIds.health_detail_select_day_tv);
        descText = findViewById(ViewIds.tv_temperature_desc);
        recyclerView = findViewById(ViewIds.temperature_list_recyclerView);
        findViewById(ViewIds.turn_left).setOnClickListener(this);
        findViewById(ViewIds.turn_right).setOnClickListener(this);
    }

    @Override
    public void showGoalList(List list) {
        // Replaces the contents in place because the adapter holds this same list object.
        dataList.clear();
        dataList.addAll(list);
        updateChart();
    }

    @Override
    public void showGoalEmpty() {
        // descText is cleared here because updateChart only sets it when there is at least one
        // reading.
        dataList.clear();
        descText.setText("");
        updateChart();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.turn_left) {
            changeDate(-1);
        } else if (id == ViewIds.turn_right) {
            // At dayOffset 0, moving right would pass today, so a toast is shown instead. At -1,
            // moving right brings the view back to 0.
            if (dayOffset + 1 > 0) {
                Toast.makeText(context, StringResourceIds.tomorrow_no, Toast.LENGTH_SHORT).show();
            } else {
                changeDate(1);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event == null) {
            return;
        }
        String message = event.getType();
        Object object = event.getData();
        // Only this event type is handled; its data is cast to TemperatureData.
        if ("receive_response_temp_data".equals(message)) {
            TemperatureData temperatureData = (TemperatureData) object;
            addLatestTemperature(temperatureData);
        }
    }

    @Override
    public void onMetricChanged() {
        super.onMetricChanged();
        // Re-reads the unit and asks for the data again, so the headline is redrawn in the new
        // unit.
        useCelsius = (Boolean) SPUtils.get(context,"temperature",true);
        requestData();
    }
}
