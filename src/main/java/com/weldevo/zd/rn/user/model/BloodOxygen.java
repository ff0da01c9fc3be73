/*
 * One shape serves both single readings and summaries: a reading uses value, a summary uses avg,
 * max and min, and any field left unset reads 0.
 */
package com.weldevo.zd.rn.user.model;

/**
 * A blood oxygen reading or a day's or month's average and extremes.
 */
public class BloodOxygen {

    /**
     * Kept as text in whatever format the producer writes; nothing here parses it.
     */
    private String dateTime;
    private int value;
    private int avg;
    private int max;
    private int min;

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
}
