package com.cylalia.lib_core.bean.health;

import java.util.List;

public class HealthSleepDetailData {

    private List<Object> histogramDataList;
    private int sleepTime;

    public List<Object> getHistogramDataList() {
        return histogramDataList;
    }

    public void setHistogramDataList(List<Object> histogramDataList) {
        this.histogramDataList = histogramDataList;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }
}
