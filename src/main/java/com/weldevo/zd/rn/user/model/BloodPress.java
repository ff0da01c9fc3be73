/*
 * Each measure comes as a systolic and diastolic pair, with separate pairs for a single value, the
 * average, the maximum and the minimum, so one class carries either a reading or a summary and any
 * unused pair reads 0.
 */
package com.weldevo.zd.rn.user.model;

/**
 * A blood pressure reading (systolic, diastolic) or a day's or month's averages and extremes.
 */
public class BloodPress {

    private String dateTime;
    /**
     * SBP means systolic and DBP diastolic in every field name below; a single reading uses this
     * pair.
     */
    private int valueSBP;
    private int valueDBP;
    /**
     * The average, maximum and minimum pairs hold a period's figures, each stored as given with no
     * check that min stays below max.
     */
    private int avgSBP;
    private int avgDBP;
    private int maxSBP;
    private int maxDBP;
    private int minSBP;
    private int minDBP;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getValueSBP() {
        return valueSBP;
    }

    public void setValueSBP(int valueSBP) {
        this.valueSBP = valueSBP;
    }

    public int getValueDBP() {
        return valueDBP;
    }

    public void setValueDBP(int valueDBP) {
        this.valueDBP = valueDBP;
    }

    public int getAvgSBP() {
        return avgSBP;
    }

    public void setAvgSBP(int avgSBP) {
        this.avgSBP = avgSBP;
    }

    public int getAvgDBP() {
        return avgDBP;
    }

    public void setAvgDBP(int avgDBP) {
        this.avgDBP = avgDBP;
    }

    public int getMaxSBP() {
        return maxSBP;
    }

    public void setMaxSBP(int maxSBP) {
        this.maxSBP = maxSBP;
    }

    public int getMaxDBP() {
        return maxDBP;
    }

    public void setMaxDBP(int maxDBP) {
        this.maxDBP = maxDBP;
    }

    public int getMinSBP() {
        return minSBP;
    }

    public void setMinSBP(int minSBP) {
        this.minSBP = minSBP;
    }

    public int getMinDBP() {
        return minDBP;
    }

    public void setMinDBP(int minDBP) {
        this.minDBP = minDBP;
    }
}
