/*
 * Shows one day's body-temperature readings as a list and a line chart, stepping a day at a time
 * back from today. requestData asks the presenter for the readings of mCurrentDay. The presenter
 * answers through onResponseDayTempData or onResponseDayTempEmptyData; both replace mList and call
 * reDrawData, which refreshes the list, the chart and the current-value text. Live readings arrive
 * as EventBus messages and are inserted at the front of mList, but only while today is shown. The
 * unit comes from the "temperature" preference and is read again when the metric setting changes.
 */
package com.weldevo.zd.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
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
import com.weldevo.zd.R;
import com.weldevo.zd.adapter.TemperatureAdapter;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.bean.dao.TemperatureData;
import com.weldevo.zd.bean.dao.TemperatureDetailData;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.mvp.Contract.TemperatureContract;
import com.weldevo.zd.mvp.presenter.TemperaturePresenter;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemperatureActivity extends BaseBluetoothDataActivity<TemperatureContract.ITemperaturePresenter> implements TemperatureContract.ITemperatureView {

    private static final String TAG = TemperatureActivity.class.getCanonicalName();

    private TemperatureAdapter mAdapter;
    /**
     * Backing list shared with the adapter, so changing it and calling notifyDataSetChanged is
     * enough to refresh the list. Index 0 is shown as the current temperature, and live readings
     * are inserted there.
     */
    private List<TemperatureDetailData> mList = new ArrayList<>();
    /**
     * Reversed copy of mList that the chart is built from; the x-axis formatter looks up chart x
     * values as indices into it.
     */
    private List<TemperatureDetailData> mTempList = new ArrayList<>();
    private RecyclerView mTempRecyclerView;
    private TextView mSelectTv, mTempDescTv;
    private LineChart mLineChart;
    /**
     * Format of mCurrentDay; the label shows the same string with the dashes replaced by slashes.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private String mCurrentDay;
    /**
     * Offset in days from today: 0 is today and -1 is yesterday. Live readings are only added at
     * 0, and the right arrow is refused at 0.
     */
    private int mCurrentItem;
    /**
     * Read from the "temperature" preference, defaulting to true when nothing is stored.
     */
    private boolean mIsCelsius;

    public static void startTemperatureActivity(Context context) {
        context.startActivity(new Intent(context, TemperatureActivity.class));
    }

    @Override
    protected TemperatureContract.ITemperaturePresenter createPresenter() {
        return new TemperaturePresenter(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_temperature;
    }

    @Override
    protected void initView() {
        mLineChart = findViewById(R.id.chart);
        mSelectTv = findViewById(R.id.health_detail_select_day_tv);
        mTempDescTv = findViewById(R.id.tv_temperature_desc);
        mTempRecyclerView = findViewById(R.id.temperature_list_recyclerView);
        findViewById(R.id.turn_left).setOnClickListener(this);
        findViewById(R.id.turn_right).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.string_temperature));
        mIsCelsius = (Boolean) SPUtils.get(mContext, "temperature", true);

        // Must run before the label is set below, because mCurrentDay is null until initDate fills
        // it.
        initDate();
        mSelectTv.setText(mCurrentDay.replace("-", "/"));
        mLineChart.setNoDataText(getString(R.string.string_no_data));

        initLineChart();

        mAdapter = new TemperatureAdapter(mContext, mList);
        mTempRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mTempRecyclerView.setAdapter(mAdapter);

        requestData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.turn_left:
                getLastDay(-1);
                break;
            case R.id.turn_right:
                // This is true whenever mCurrentItem >= 0, that is on today, so moving into the
                // future shows a toast instead. For example, at -2 the test is -1 > 0, which is
                // false, so the view moves to -1.
                if (mCurrentItem + 1 > 0) {
                    Toast.makeText(mContext, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                } else {
                    getLastDay(1);
                }
                break;
            default:
                break;
        }
    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        mCurrentDay = simpleDateFormat.format(calendar.getTime());
        mCurrentItem = 0;
    }

    /**
     * Shifts mCurrentDay by i days and mCurrentItem by the same amount, then reloads. If parsing
     * throws, the calendar keeps the current time, so the shift starts from now.
     */
    private void getLastDay(int i) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = simpleDateFormat.parse(mCurrentDay);
            Objects.requireNonNull(date);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar rolls across month and year boundaries; for example, -1 from the first day of a
        // month gives the last day of the previous month.
        calendar.add(Calendar.DATE, i);
        mCurrentDay = simpleDateFormat.format(calendar.getTime());
        mCurrentItem = mCurrentItem + i;
        requestData();
    }

    private void requestData() {
        LogUtil.d(TAG, "requestData:" + mCurrentDay);
        mSelectTv.setText(mCurrentDay.replace("-", "/"));
        mPresenter.requestDayTempData(mCurrentDay);
    }

    private void initLineChart() {
        mLineChart.getDescription().setEnabled(false);

        final ValueFormatter xAxisFormatter = new ValueFormatter() {

            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // The cast truncates the axis value to an index. Values outside mTempList get an
                // empty label, so the chart can ask for labels beyond the data without a list
                // index error.
                int index = (int) value;
                if (index < 0 || index >= mTempList.size()) {
                    return "";
                }
                long time = mTempList.get(index).getTimestamp();
                return DateUtils.millis2Time(time, "HH:mm");
            }
        };

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = mLineChart.getAxisLeft();
        // The axis is fixed at 28 to 43 with a step of 3. The chart always plots getBodyTemp
        // unconverted; only the text in reDrawData applies the Fahrenheit conversion.
        leftAxis.setGranularity(3f);
        leftAxis.setAxisMinimum(28f);
        leftAxis.setAxisMaximum(43f);

        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent != null) {
            String message = messageEvent.getMessage();
            final Object object = messageEvent.getObject();
            if ("receive_response_temp_data".equals(message)) {
                // The event object is cast to TemperatureData; messages with any other text are
                // ignored.
                dealTemperatureData((TemperatureData) object);
            }
        }
    }

    private void dealTemperatureData(TemperatureData object) {
        List<TemperatureDetailData> tempDetailData = object.getTempDetailData();
        if (tempDetailData == null) {
            return;
        }
        // Only the first element of the incoming list is used. The mCurrentItem check keeps live
        // data out of a past day's list.
        if (tempDetailData.size() > 0 && mCurrentItem == 0) {
            TemperatureDetailData tempData = tempDetailData.get(0);
            mList.add(0, tempData);
            reDrawData();
        }
    }

    private void reDrawData() {
        mAdapter.notifyDataSetChanged();

        List<Entry> cacheEntries = new ArrayList<>();
        List<TemperatureDetailData> cacheTemp = new ArrayList<>();

        // The reversal is done on a copy so that mList keeps its order, with the latest reading
        // first, for the adapter and the text.
        cacheTemp.addAll(mList);
        Collections.reverse(cacheTemp);

        mTempList.clear();
        mTempList.addAll(cacheTemp);
        for (int i = 0; i < mTempList.size(); i++) {
            // Each point uses its list position as x and the body temperature as y.
            cacheEntries.add(new Entry(i, (float) mTempList.get(i).getBodyTemp()));
        }

        // An empty list leaves the text as it is; onResponseDayTempEmptyData clears it before
        // calling this method.
        if (mList.size() > 0) {
            double curTemp = mList.get(0).getBodyTemp();
            if (!mIsCelsius) {
                // Example: 36.5 * 9 / 5 + 32 = 97.7. Utils.decimalTo2 is applied to that double
                // result before it is shown.
                curTemp = Utils.decimalTo2(curTemp * 9 / 5 + 32, 2);
            }

            mTempDescTv.setText(curTemp + " " + (mIsCelsius ? "℃" : "℉"));
        }

        // A new data set is built on every call, so an empty entry list replaces any previous
        // line.
        LineDataSet lineDataSet = new LineDataSet(cacheEntries, "");
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleColor(ContextCompat.getColor(mContext, R.color.color_BB39FF));
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        LineData lineData = new LineData(lineDataSet);
        lineData.setDrawValues(false);
        mLineChart.setData(lineData);
        mLineChart.invalidate();
    }

    @Override
    public void onResponseDayTempEmptyData() {
        mList.clear();
        mTempDescTv.setText("");
        reDrawData();
    }

    @Override
    public void onResponseDayTempData(List<TemperatureDetailData> tempData) {
        mList.clear();
        mList.addAll(tempData);
        reDrawData();
    }

    @Override
    public void onResponseChangeMetric() {
        super.onResponseChangeMetric();
        // Reads the unit again and reloads the day so that the list and the text use it.
        mIsCelsius = (Boolean) SPUtils.get(mContext, "temperature", true);
        requestData();
    }
}
