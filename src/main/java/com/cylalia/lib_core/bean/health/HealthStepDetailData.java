package com.cylalia.lib_core.bean.health;

import com.cylalia.lib_core.widgets.ColumnChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of one day (totals and one column per hour) or of a week, month or year (daily averages
 * and one column per day or month).
 */
public class HealthStepDetailData {

    private int step;
    private double distance;
    private double calorie;
    /** The tallest column, which scales the chart. */
    private int maxStep;
    private List<ColumnChartView.ValueBean> dataList = new ArrayList<>();
    /** The page of the detail screen this period belongs to, and its date label. */
    private int count;
    private String date;
    private int duration;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
    }

    public List<ColumnChartView.ValueBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<ColumnChartView.ValueBean> dataList) {
        this.dataList = dataList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "HealthStepDetailData{step=" + step + ", distance=" + distance + ", calorie=" + calorie
                + ", maxStep=" + maxStep + ", dataList=" + dataList + '}';
    }
}
