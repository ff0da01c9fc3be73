/*
 * Plain holder for one sleep segment: begin and end as both long times and date strings, a
 * begin-mode code, a duration, an upload flag and the sleepDetailTimestamp grouping value. No
 * method derives one field from another, so callers must keep the paired values consistent.
 */
package com.weldevo.zd.bean.dao;

public class SleepDetailData {
    private Long id;

    private long sleepDetailTimestamp;

    /**
     * beginTime and beginDateTimes are set independently, and nothing here converts between them,
     * so updating one leaves the other stale; the same holds for endTime and endDateTimes.
     */
    private long beginTime;
    
    private String beginDateTimes;
    
    /**
     * Kept as a raw int with no range check in the setter.
     */
    private int sleepBeginMode;
    
    private long endTime;

    private String endDateTimes;
    
    /**
     * Stored, not computed: it is never recalculated from beginTime and endTime, and no check ties
     * it to them.
     */
    private long sleepDuration;

    private boolean upload;

    /**
     * Several long parameters sit near each other (sleepDetailTimestamp and beginTime, then
     * endTime and sleepDuration), so swapping two of them still compiles; pass them in exactly
     * this order.
     */
    public SleepDetailData(Long id, long sleepDetailTimestamp, long beginTime,
            String beginDateTimes, int sleepBeginMode, long endTime,
            String endDateTimes, long sleepDuration, boolean upload) {
        this.id = id;
        this.sleepDetailTimestamp = sleepDetailTimestamp;
        this.beginTime = beginTime;
        this.beginDateTimes = beginDateTimes;
        this.sleepBeginMode = sleepBeginMode;
        this.endTime = endTime;
        this.endDateTimes = endDateTimes;
        this.sleepDuration = sleepDuration;
        this.upload = upload;
    }

    public SleepDetailData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSleepDetailTimestamp() {
        return sleepDetailTimestamp;
    }

    public void setSleepDetailTimestamp(long sleepDetailTimestamp) {
        this.sleepDetailTimestamp = sleepDetailTimestamp;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public int getSleepBeginMode() {
        return sleepBeginMode;
    }

    public void setSleepBeginMode(int sleepBeginMode) {
        this.sleepBeginMode = sleepBeginMode;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(long sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public String getBeginDateTimes() {
        return beginDateTimes;
    }

    public void setBeginDateTimes(String beginDateTimes) {
        this.beginDateTimes = beginDateTimes;
    }

    public String getEndDateTimes() {
        return endDateTimes;
    }

    public void setEndDateTimes(String endDateTimes) {
        this.endDateTimes = endDateTimes;
    }

    public boolean getUpload() {
        return this.upload;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    @Override
    public String toString() {
        // Lists all nine fields, with the two date strings quoted.
        return "SleepDetailData{" +
                "id=" + id +
                ", sleepDetailTimestamp=" + sleepDetailTimestamp +
                ", beginTime=" + beginTime +
                ", beginDateTimes='" + beginDateTimes + '\'' +
                ", sleepBeginMode=" + sleepBeginMode +
                ", endTime=" + endTime +
                ", endDateTimes='" + endDateTimes + '\'' +
                ", sleepDuration=" + sleepDuration +
                ", upload=" + upload +
                '}';
    }
}
