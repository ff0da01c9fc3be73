package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.SportTypeManager;
import com.cylalia.lib_core.mvp.presenter.SportDetailPresenter;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.SportDetailView;

/**
 * One finished workout, given as the JSON of its SportDetailData in the "data" extra: start time,
 * distance, duration, calories, pace, speed, cadence, stride, steps and heart rate, and the number
 * of track points. A record not yet uploaded is handed to the presenter, which saves and uploads
 * it. "history" tells that it was opened from a list rather than at the end of a workout.
 */
public class SportDetailActivity extends BaseBluetoothDataActivity implements SportDetailView {

    private TextView timeText;
    private TextView distanceText;
    private TextView distanceUnitText;
    private TextView durationText;
    private TextView calorieText;
    private TextView paceText;
    private TextView speedText;
    private TextView cadenceText;
    private TextView strideText;
    private TextView stepText;
    private TextView heartText;
    private TextView trackText;

    /**
     * data must be the JSON form of SportDetailData. If it parses to null, every field shows "--".
     */
    public static void start(Context context, String data, boolean history) {
        Intent intent = new Intent(context, SportDetailActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("history", history);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return new SportDetailPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sport_detail;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        timeText = findViewById(R.id.sport_detail_time);
        distanceText = findViewById(R.id.sport_detail_distance);
        distanceUnitText = findViewById(R.id.sport_detail_distance_unit);
        durationText = findViewById(R.id.sport_detail_duration_tv);
        calorieText = findViewById(R.id.sport_detail_calorie_tv);
        paceText = findViewById(R.id.sport_detail_pace_tv);
        speedText = findViewById(R.id.sport_detail_speed_tv);
        cadenceText = findViewById(R.id.sport_detail_cadence_tv);
        strideText = findViewById(R.id.sport_detail_stride_tv);
        stepText = findViewById(R.id.sport_detail_step_tv);
        heartText = findViewById(R.id.sport_detail_heart_tv);
        trackText = findViewById(R.id.sport_detail_track_tv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String data = getIntent().getStringExtra("data");
        SportDetailData sportDetailData = data == null ? null : new Gson().fromJson(data, SportDetailData.class);
        if (sportDetailData == null) {
            setToolbarTitle(getString(R.string.type0));
            showEmpty();
            return;
        }
        setToolbarTitle(SportTypeManager.getInstance().getTypeName(sportDetailData.getSportType()));
        showSport(sportDetailData);
        if (!sportDetailData.getUpload()) {
            ((SportDetailPresenter) presenter).submitSportDetail(sportDetailData);
        }
    }

    /**
     * Distance is stored in metres, duration in seconds, pace in seconds per km and speed in km/h;
     * with the "metric" setting off they are shown per mile.
     */
    private void showSport(SportDetailData data) {
        boolean metric = (boolean) SPUtils.get(context, "metric", true);
        double km = data.getDistance() / 1000.0;
        timeText.setText(DateUtils.formatSeconds(data.getSportTimes(), "yyyy/MM/dd HH:mm:ss"));
        distanceText.setText(String.valueOf(NumberUtils.round(metric ? km : km * 0.62137, 2)));
        distanceUnitText.setText(getString(metric ? R.string.string_distance_unit : R.string.string_distance_unit_metric));
        durationText.setText(DateUtils.formatDuration(data.getDuration()));
        calorieText.setText(String.valueOf(NumberUtils.round(data.getCalorie(), 2)));
        paceText.setText(NumberUtils.formatPace(metric ? data.getPace() : (int) (data.getPace() / 0.62137)));
        speedText.setText(String.valueOf(NumberUtils.round(metric ? data.getSpeed() : data.getSpeed() * 0.62137, 2)));
        cadenceText.setText(String.valueOf(data.getCadence()));
        strideText.setText(String.valueOf(data.getStride()));
        stepText.setText(String.valueOf(data.getStepNumber()));
        heartText.setText(String.valueOf(data.getHeart()));
        trackText.setText(String.valueOf(trackPoints(data.getSportTrajectoryDetails()).size()));
    }

    /**
     * The track is comma-separated records of '|'-separated fields, field 2 the latitude and field
     * 3 the longitude; records without a position are left out.
     */
    static List<double[]> trackPoints(String trajectory) {
        List<double[]> points = new ArrayList<>();
        if (TextUtils.isEmpty(trajectory)) {
            return points;
        }
        for (String record : trajectory.split(",")) {
            String[] fields = record.split("\\|");
            if (fields.length >= 4) {
                double latitude = Double.parseDouble(fields[2]);
                double longitude = Double.parseDouble(fields[3]);
                if (latitude != 0 && longitude != 0) {
                    points.add(new double[]{latitude, longitude});
                }
            }
        }
        return points;
    }

    private void showEmpty() {
        for (TextView view : new TextView[]{timeText, distanceText, durationText, calorieText, paceText,
                speedText, cadenceText, strideText, stepText, heartText, trackText}) {
            view.setText("--");
        }
    }
}
