/*
 * The same reading-or-summary shape as the other health holders, plus avgRest, which belongs to a
 * summary; any unused field reads 0.
 */
package com.weldevo.zd.rn.user.model;

/**
 * A heart rate reading, or a day's or month's average, maximum, minimum and resting average.
 */
public class HeartRate {

    /**
     * Read as given, as text; a reading and a summary differ only in which fields are filled,
     * since this class has no flag telling them apart.
     */
    private String dateTime;
    private int value;
    private int avg;
    private int max;
    private int min;
    /**
     * The resting average is kept apart from avg, so the overall figure and the resting figure can
     * differ.
     */
    private int avgRest;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getAvg() {
        return avg;
    }

    public void setAvg(int avg) {
        this.avg = avg;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getAvgRest() {
        return avgRest;
    }

    public void setAvgRest(int avgRest) {
        this.avgRest = avgRest;
    }
}
