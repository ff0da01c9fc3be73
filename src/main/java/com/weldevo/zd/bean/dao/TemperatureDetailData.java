/*
 * Carries one temperature record: an optional id, two long timestamps, a date-time string, body
 * and shell temperatures as doubles and an upload flag. The full constructor sets all seven fields
 * in declaration order, while the empty one leaves Java defaults for the setters to fill. No
 * method validates or converts a value.
 */
package com.weldevo.zd.bean.dao;

public class TemperatureDetailData {
    /**
     * Boxed Long so it can be null, which it is after the no-argument constructor; the other
     * numeric fields are primitives and default to zero.
     */
    private Long id;

    private long detailTimestamp; // 时间戳

    private long timestamp;
    private String dateTimes;

    private double bodyTemp;
    private double shellTemp;

    /**
     * False until setUpload or the full constructor sets it.
     */
    private boolean upload;

    public TemperatureDetailData(Long id, long detailTimestamp, long timestamp, String dateTimes, double bodyTemp, double shellTemp, boolean upload) {
        this.id = id;
        this.detailTimestamp = detailTimestamp;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.bodyTemp = bodyTemp;
        this.shellTemp = shellTemp;
        this.upload = upload;
    }

    public TemperatureDetailData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDetailTimestamp() {
        return detailTimestamp;
    }

    public void setDetailTimestamp(long detailTimestamp) {
        this.detailTimestamp = detailTimestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public double getBodyTemp() {
        return bodyTemp;
    }

    public void setBodyTemp(double bodyTemp) {
        this.bodyTemp = bodyTemp;
    }

    public double getShellTemp() {
        return shellTemp;
    }

    public void setShellTemp(double shellTemp) {
        this.shellTemp = shellTemp;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    /**
     * Returns the same field as isUpload, so the two accessors never differ.
     */
    public boolean getUpload() {
        return this.upload;
    }

    @Override
    public String toString() {
        // A null dateTimes appears as 'null' inside the quotes; the doubles print in Java's
        // default form, e.g. 36.5.
        return "TemperatureDetailData{" +
                "id=" + id +
                ", detailTimestamp=" + detailTimestamp +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", bodyTemp=" + bodyTemp +
                ", shellTemp=" + shellTemp +
                ", upload=" + upload +
                '}';
    }
}
