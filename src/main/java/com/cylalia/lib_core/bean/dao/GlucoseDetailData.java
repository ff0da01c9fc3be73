/*
 * Room entity for the "glucose_detail" table: one glucose value with its date text, timestamp,
 * upload flag and a glucoseDetailTimestamp column that GlucoseData also stores. There is no
 * foreign key or relation annotation, so the schema itself does not tie a detail row to any
 * GlucoseData row.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "glucose_detail")
public class GlucoseDetailData {

    @PrimaryKey(autoGenerate = true)
    private Long id;
    private String dateTimes;
    private int glucose;
    private long glucoseDetailTimestamp;
    private long timestamp;
    private boolean upload;

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public int getGlucose() {
        return glucose;
    }

    public void setGlucose(int glucose) {
        this.glucose = glucose;
    }

    public long getGlucoseDetailTimestamp() {
        return glucoseDetailTimestamp;
    }

    public void setGlucoseDetailTimestamp(long glucoseDetailTimestamp) {
        this.glucoseDetailTimestamp = glucoseDetailTimestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    @Ignore
    public boolean getUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
