/*
 * Room entity for the "glucose" table: a glucose value with its average, minimum and maximum, the
 * device MAC address, date text, timestamps and an upload flag. The list of GlucoseDetailData
 * objects is @Ignore, so it is never written to this table and stays null on a row Room loads
 * until a caller sets it. Nothing here fills that list or links it to detail rows.
 * GlucoseDetailData stores a glucoseDetailTimestamp column with the same name and type as the one
 * kept here.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import java.util.List;

@Entity(tableName = "glucose")
public class GlucoseData {

    /**
     * A null id on a new object counts as unset under autoGenerate, so the database assigns the
     * key when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private int avgGlucose;
    private String dateTimes;
    private int glucose;
    /**
     * Room skips this field on insert and on query, so saving this object drops the list unless
     * the detail objects are saved on their own.
     */
    @Ignore
    private List<GlucoseDetailData> glucoseDetailDataList;
    private long glucoseDetailTimestamp;
    private String macAddress;
    private int maxGlucose;
    private int mid;
    private int minGlucose;
    private long timestamp;
    private boolean upload;

    public int getAvgGlucose() {
        return avgGlucose;
    }

    public void setAvgGlucose(int avgGlucose) {
        this.avgGlucose = avgGlucose;
    }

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

    public List<GlucoseDetailData> getGlucoseDetailDataList() {
        return glucoseDetailDataList;
    }

    public void setGlucoseDetailDataList(List<GlucoseDetailData> glucoseDetailDataList) {
        this.glucoseDetailDataList = glucoseDetailDataList;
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

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getMaxGlucose() {
        return maxGlucose;
    }

    public void setMaxGlucose(int maxGlucose) {
        this.maxGlucose = maxGlucose;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getMinGlucose() {
        return minGlucose;
    }

    public void setMinGlucose(int minGlucose) {
        this.minGlucose = minGlucose;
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
