/*
 * Carries one step record: an optional id, two long timestamps, a date-time string, an hour, a
 * step count, calorie and distance values and an upload flag. The full constructor fills every
 * field in declaration order. The empty constructor leaves Java defaults (null id, zeros, null
 * string, false) for the setters to fill. No method checks, converts or derives any value, so what
 * is stored is exactly what a caller passed.
 */
package com.weldevo.zd.bean.dao;

public class StepDetailData {
    /**
     * Boxed Long, unlike the other numeric fields, so it can hold null, which is its value after
     * the no-argument constructor.
     */
    private Long id;

    private long stepDetailTimestamp; // 计步时间戳

    private long timestamp;
    private String dateTimes;

    /**
     * No range is enforced on hour, step count, calorie or distance; negative or out-of-range
     * values are kept as given.
     */
    private int hour;
    private int realStep;
    private double realCalorie;
    private double realDistance;

    /**
     * Starts false after the no-argument constructor and changes only through setUpload or the
     * full constructor.
     */
    private boolean upload;

    public StepDetailData(Long id, long stepDetailTimestamp, long timestamp, String dateTimes, int hour, int realStep, double realCalorie, double realDistance, boolean upload) {
        this.id = id;
        this.stepDetailTimestamp = stepDetailTimestamp;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.hour = hour;
        this.realStep = realStep;
        this.realCalorie = realCalorie;
        this.realDistance = realDistance;
        this.upload = upload;
    }

    public StepDetailData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getStepDetailTimestamp() {
        return stepDetailTimestamp;
    }

    public void setStepDetailTimestamp(long stepDetailTimestamp) {
        this.stepDetailTimestamp = stepDetailTimestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getRealStep() {
        return realStep;
    }

    public void setRealStep(int realStep) {
        this.realStep = realStep;
    }

    public double getRealCalorie() {
        return realCalorie;
    }

    public void setRealCalorie(double realCalorie) {
        this.realCalorie = realCalorie;
    }

    public double getRealDistance() {
        return realDistance;
    }

    public void setRealDistance(double realDistance) {
        this.realDistance = realDistance;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    /**
     * Reads the same field as isUpload, so both accessors always agree.
     */
    public boolean getUpload() {
        return this.upload;
    }

    @Override
    public String toString() {
        // A null id or dateTimes prints as the text null, and dateTimes is wrapped in single
        // quotes, e.g. dateTimes='null'.
        return "StepDetailData{" +
                "id=" + id +
                ", stepDetailTimestamp=" + stepDetailTimestamp +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", hour=" + hour +
                ", realStep=" + realStep +
                ", realCalorie=" + realCalorie +
                ", realDistance=" + realDistance +
                ", upload=" + upload +
                '}';
    }
}
