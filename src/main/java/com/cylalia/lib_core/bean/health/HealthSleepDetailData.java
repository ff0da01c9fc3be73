package com.cylalia.lib_core.bean.health;

import com.weldevo.zd.widgets.SleepChartView;

import java.util.List;

/**
 * Holds one sleep period's figures (sleep, deep, light and awake time) along with a count, a date
 * string and two lists that feed charts.
 */
public class HealthSleepDetailData {

    /** The program's sleep pages read minutes a day here, the other generation's detail page its chart columns. */
    private List histogramDataList;
    /**
     * The four durations are separate ints; nothing checks that deep, light and awake time add up
     * to sleepTime.
     */
    private int sleepTime;
    /**
     * Count and date are kept as given; the date string is never parsed here.
     */
    private int count;
    private String date;
    private int deepSleep;
    private int lightSleep;
    private int awakeTime;
    /**
     * Typed, unlike histogramDataList; the setter stores this list object and the getter returns
     * the same object.
     */
    private List<SleepChartView.ValueBean> chartDataList;

    /**
     * Returns the raw list as stored, so callers must cast each element, and they also see any
     * later changes made to it.
     */
    public List getHistogramDataList() {
        return histogramDataList;
    }

    public void setHistogramDataList(List histogramDataList) {
        this.histogramDataList = histogramDataList;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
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

    public int getDeepSleep() {
        return deepSleep;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    public int getAwakeTime() {
        return awakeTime;
    }

    public void setAwakeTime(int awakeTime) {
        this.awakeTime = awakeTime;
    }

    public List<SleepChartView.ValueBean> getChartDataList() {
        return chartDataList;
    }

    public void setChartDataList(List<SleepChartView.ValueBean> chartDataList) {
        this.chartDataList = chartDataList;
    }
}
