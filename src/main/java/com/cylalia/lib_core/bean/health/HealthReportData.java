/*
 * Gathers one report's figures as plain mutable fields: averages, maxima and minima of heart rate
 * and of the Dbp and Sbp values, sleep times, the sleep Per values, an oxygen average, an ecg
 * value, a weight string and a record time.
 */
package com.cylalia.lib_core.bean.health;

public class HealthReportData {

    /**
     * Every int field starts at 0, so a figure that was never set reads the same as a real zero.
     */
    private int avgDbp;
    /**
     * The DeepSleepPer, LightSleepPer and RemSleepPer values are separate ints, with no check that
     * they add up to any total.
     */
    private int avgDeepSleepPer;
    private int avgHeart;
    private int avgLightSleepPer;
    private int avgOxygen;
    private int avgSbp;
    /**
     * Sleep times are ints, so any fraction is already gone by the time a value reaches this
     * class.
     */
    private int avgSleepTime;
    private int ecg;
    /**
     * Unlike the other figures, weight is kept as a string and stored as given.
     */
    private String weight;
    private int lastSleepTime;
    /**
     * Maxima, minima and averages are each set on their own; nothing here keeps min at or below
     * avg at or below max.
     */
    private int maxDbp;
    private int maxHeart;
    private int maxSbp;
    private int minDbp;
    private int minHeart;
    private int minSbp;
    /**
     * The only long field; this class fixes neither its unit nor its epoch.
     */
    private long recordTime;
    private int remSleepPer;

    public int getAvgDbp() {
        return avgDbp;
    }

    public void setAvgDbp(int avgDbp) {
        this.avgDbp = avgDbp;
    }

    public int getAvgDeepSleepPer() {
        return avgDeepSleepPer;
    }

    public void setAvgDeepSleepPer(int avgDeepSleepPer) {
        this.avgDeepSleepPer = avgDeepSleepPer;
    }

    public int getAvgHeart() {
        return avgHeart;
    }

    public void setAvgHeart(int avgHeart) {
        this.avgHeart = avgHeart;
    }

    public int getAvgLightSleepPer() {
        return avgLightSleepPer;
    }

    public void setAvgLightSleepPer(int avgLightSleepPer) {
        this.avgLightSleepPer = avgLightSleepPer;
    }

    public int getAvgOxygen() {
        return avgOxygen;
    }

    public void setAvgOxygen(int avgOxygen) {
        this.avgOxygen = avgOxygen;
    }

    public int getAvgSbp() {
        return avgSbp;
    }

    public void setAvgSbp(int avgSbp) {
        this.avgSbp = avgSbp;
    }

    public int getAvgSleepTime() {
        return avgSleepTime;
    }

    public void setAvgSleepTime(int avgSleepTime) {
        this.avgSleepTime = avgSleepTime;
    }

    public int getEcg() {
        return ecg;
    }

    public void setEcg(int ecg) {
        this.ecg = ecg;
    }

    public int getLastSleepTime() {
        return lastSleepTime;
    }

    public void setLastSleepTime(int lastSleepTime) {
        this.lastSleepTime = lastSleepTime;
    }

    public int getMaxDbp() {
        return maxDbp;
    }

    public void setMaxDbp(int maxDbp) {
        this.maxDbp = maxDbp;
    }

    public int getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(int maxHeart) {
        this.maxHeart = maxHeart;
    }

    public int getMaxSbp() {
        return maxSbp;
    }

    public void setMaxSbp(int maxSbp) {
        this.maxSbp = maxSbp;
    }

    public int getMinDbp() {
        return minDbp;
    }

    public void setMinDbp(int minDbp) {
        this.minDbp = minDbp;
    }

    public int getMinHeart() {
        return minHeart;
    }

    public void setMinHeart(int minHeart) {
        this.minHeart = minHeart;
    }

    public int getMinSbp() {
        return minSbp;
    }

    public void setMinSbp(int minSbp) {
        this.minSbp = minSbp;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public int getRemSleepPer() {
        return remSleepPer;
    }

    public void setRemSleepPer(int remSleepPer) {
        this.remSleepPer = remSleepPer;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
