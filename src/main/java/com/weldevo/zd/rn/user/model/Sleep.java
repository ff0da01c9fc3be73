/*
 * One wide holder serves both a single sleep stretch, described by its mode and begin and end
 * times, and a period's summary, described by its total and per-stage durations and their
 * averages; each use leaves the other's fields at their defaults.
 */
package com.weldevo.zd.rn.user.model;

/**
 * A sleep stretch (mode, begin and end) or a day's or month's durations.
 */
public class Sleep {

    /**
     * Text as supplied, like beginTime and endTime; nothing here parses or compares them, so an
     * end before its begin goes unnoticed.
     */
    private String dateTime;
    /**
     * An int code for the stage of this stretch; the producer sets its values and nothing here
     * checks them.
     */
    private int sleepMode;
    private String beginTime;
    private String endTime;
    /**
     * The durations are longs in one unit chosen by the producer; nothing here checks that the
     * stage durations add up to sleepDuration.
     */
    private long sleepDuration;
    private long deepDuration;
    private long lightDuration;
    private long awakeDuration;
    /**
     * Rapid eye movement is kept as its own stage beside deep, light and awake.
     */
    private long rapidEyeMoveDuration;
    /**
     * The avg fields hold per-stage averages for a summary over a period; there is no average
     * field for the total duration.
     */
    private long avgDeepDuration;
    private long avgLightDuration;
    private long avgAwakeDuration;
    private long avgRapidEyeMoveDuration;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getSleepMode() {
        return sleepMode;
    }

    public void setSleepMode(int sleepMode) {
        this.sleepMode = sleepMode;
    }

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

    public long getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(long sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public long getDeepDuration() {
        return deepDuration;
    }

    public void setDeepDuration(long deepDuration) {
        this.deepDuration = deepDuration;
    }

    public long getLightDuration() {
        return lightDuration;
    }

    public void setLightDuration(long lightDuration) {
        this.lightDuration = lightDuration;
    }

    public long getAwakeDuration() {
        return awakeDuration;
    }

    public void setAwakeDuration(long awakeDuration) {
        this.awakeDuration = awakeDuration;
    }

    public long getRapidEyeMoveDuration() {
        return rapidEyeMoveDuration;
    }

    public void setRapidEyeMoveDuration(long rapidEyeMoveDuration) {
        this.rapidEyeMoveDuration = rapidEyeMoveDuration;
    }

    public long getAvgDeepDuration() {
        return avgDeepDuration;
    }

    public void setAvgDeepDuration(long avgDeepDuration) {
        this.avgDeepDuration = avgDeepDuration;
    }

    public long getAvgLightDuration() {
        return avgLightDuration;
    }

    public void setAvgLightDuration(long avgLightDuration) {
        this.avgLightDuration = avgLightDuration;
    }

    public long getAvgAwakeDuration() {
        return avgAwakeDuration;
    }

    public void setAvgAwakeDuration(long avgAwakeDuration) {
        this.avgAwakeDuration = avgAwakeDuration;
    }

    public long getAvgRapidEyeMoveDuration() {
        return avgRapidEyeMoveDuration;
    }

    public void setAvgRapidEyeMoveDuration(long avgRapidEyeMoveDuration) {
        this.avgRapidEyeMoveDuration = avgRapidEyeMoveDuration;
    }
}
