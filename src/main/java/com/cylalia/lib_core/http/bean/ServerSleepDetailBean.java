/*
 * Holds one sleep record as a begin time and an end time in string form, plus an int duration and
 * an int mode. Nothing is parsed or checked here. Fields that are never set stay null or 0, so an
 * empty instance reads as zero duration and mode 0.
 */
package com.cylalia.lib_core.http.bean;

public class ServerSleepDetailBean {

    private String beginTime;
    private String endTime;
    private int sleepDuration;
    private int sleepMode;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public int getSleepMode() {
        return sleepMode;
    }

    public void setSleepMode(int sleepMode) {
        this.sleepMode = sleepMode;
    }
}
