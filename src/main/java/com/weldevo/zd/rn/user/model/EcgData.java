/*
 * Plain holder for one ECG report, whose samples are kept as a raw int array next to the report's
 * own figures.
 */
package com.weldevo.zd.rn.user.model;

/**
 * An ECG report: its time, average heart rate, the user's height and weight, and the samples.
 */
public class EcgData {

    /**
     * Text rather than a parsed date; its format is whatever the producer supplies.
     */
    private String dateTime;
    private int avgHeartRate;
    private int height;
    private int weight;
    /**
     * Stored and returned as the same array reference, so a caller editing the returned array
     * edits this report; it stays null until set.
     */
    private int[] values;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }
}
