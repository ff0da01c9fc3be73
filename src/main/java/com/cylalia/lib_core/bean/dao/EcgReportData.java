/*
 * Room entity for the "ecg_report" table: one row holds an average heart value, height, weight, a
 * details string, a device MAC address, date text, a timestamp and an upload flag. Room builds
 * instances through the no-argument constructor and the setters, while code that already has every
 * column value can use the all-arguments constructor, which Room is told to skip. Nothing is
 * checked or derived, and each accessor reads or writes its field as it is.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "ecg_report")
public class EcgReportData {

    /**
     * A new object leaves this null, and autoGenerate treats null as unset, so the database picks
     * the key on insert instead of storing a value from this object.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private int avgHeart;
    private String dateTimes;
    private String details;
    private int height;
    private String macAddress;
    private int mid;
    private long timestamp;
    private boolean upload;
    private int weight;

    public EcgReportData() {
    }

    /** All columns in the order of the other generation's greenDAO table (EcgReportDataDao). */
    @Ignore
    public EcgReportData(Long id, int mid, String macAddress, long timestamp, String dateTimes,
            int avgHeart, int height, int weight, String details, boolean upload) {
        this.id = id;
        this.mid = mid;
        this.macAddress = macAddress;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.avgHeart = avgHeart;
        this.height = height;
        this.weight = weight;
        this.details = details;
        this.upload = upload;
    }

    public int getAvgHeart() {
        return avgHeart;
    }

    public void setAvgHeart(int avgHeart) {
        this.avgHeart = avgHeart;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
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

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
