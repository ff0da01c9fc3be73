/*
 * Holds one row of the temperature_detail table: a body and a shell temperature, two timestamps, a
 * date-time text and an upload flag. Room builds rows through the public empty constructor and the
 * setters, because the all-fields constructor is hidden from it with @Ignore.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "temperature_detail")
public class TemperatureDetailData {

    @PrimaryKey(autoGenerate = true)
    private Long id;
    private double bodyTemp;
    private String dateTimes;
    private long detailTimestamp;
    private double shellTemp;
    private long timestamp;
    private boolean upload;

    /**
     * The one constructor Room can use; removing it leaves Room with no usable constructor and the
     * build fails.
     */
    public TemperatureDetailData() {
    }

    /** All columns in the order of the other generation's greenDAO table (TemperatureDetailDataDao). */
    @Ignore
    public TemperatureDetailData(Long id, long detailTimestamp, long timestamp, String dateTimes,
            double bodyTemp, double shellTemp, boolean upload) {
        // Passing null as id lets the insert auto-generate the key; passing a value writes that
        // key and clashes with any row that already holds it.
        this.id = id;
        this.detailTimestamp = detailTimestamp;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.bodyTemp = bodyTemp;
        this.shellTemp = shellTemp;
        this.upload = upload;
    }

    public double getBodyTemp() {
        return bodyTemp;
    }

    public void setBodyTemp(double bodyTemp) {
        this.bodyTemp = bodyTemp;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public long getDetailTimestamp() {
        return detailTimestamp;
    }

    public void setDetailTimestamp(long detailTimestamp) {
        this.detailTimestamp = detailTimestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public double getShellTemp() {
        return shellTemp;
    }

    public void setShellTemp(double shellTemp) {
        this.shellTemp = shellTemp;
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
     * Ignored so that Room sees only isUpload as the getter for the upload column.
     */
    @Ignore
    public boolean getUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
