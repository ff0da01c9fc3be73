package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "step_detail")
public class StepDetailData {

    /**
     * Left null on a new object so SQLite assigns the key on insert; a non-null value is written
     * as given.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private String dateTimes;
    private int hour;
    private double realCalorie;
    private double realDistance;
    private int realStep;
    private long stepDetailTimestamp;
    private long timestamp;
    private boolean upload;

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getRealStep() {
        return realStep;
    }

    public void setRealStep(int realStep) {
        this.realStep = realStep;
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

    public boolean isUpload() {
        return upload;
    }

    /**
     * Ignored so that Room reads the upload column only through isUpload.
     */
    @Ignore
    public boolean getUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
