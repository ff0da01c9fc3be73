/*
 * Pairs a date string with a HealthSleepDetailData; the date isn't parsed or checked against the
 * data, and sleepData stays null until set.
 */
package com.cylalia.lib_core.bean.sleep;

import com.cylalia.lib_core.bean.health.HealthSleepDetailData;

public class SleepDay {

    private String date;
    private HealthSleepDetailData sleepData;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public HealthSleepDetailData getSleepData() {
        return sleepData;
    }

    public void setSleepData(HealthSleepDetailData sleepData) {
        this.sleepData = sleepData;
    }
}
