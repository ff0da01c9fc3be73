/*
 * Room entity for table blood: a summary row with average, maximum and minimum DBP and SBP values
 * as ints, plus a mac address, an int mid, a date string, two long timestamps and an upload flag.
 * The detail list bloodDetails is not stored by Room. A row loaded from the table therefore comes
 * back with that list null until it is filled separately.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import java.util.List;

@Entity(tableName = "blood")
public class BloodData {

    @PrimaryKey(autoGenerate = true)
    private Long id;
    /**
     * The six DBP and SBP figures are plain ints. Nothing here checks that min stays at or below
     * avg, or avg at or below max.
     */
    private int avgDBP;
    private int avgSBP;
    private long bloodDetailTimestamp;
    @Ignore
    private List<BloodDetailData> bloodDetails;
    private String dateTimes;
    private String macAddress;
    private int maxDBP;
    private int maxSBP;
    private int mid;
    private int minDBP;
    private int minSBP;
    private long timestamp;
    private boolean upload;

    public int getAvgDBP() {
        return avgDBP;
    }

    public void setAvgDBP(int avgDBP) {
        this.avgDBP = avgDBP;
    }

    public int getAvgSBP() {
        return avgSBP;
    }

    public void setAvgSBP(int avgSBP) {
        this.avgSBP = avgSBP;
    }

    public long getBloodDetailTimestamp() {
        return bloodDetailTimestamp;
    }

    public void setBloodDetailTimestamp(long bloodDetailTimestamp) {
        this.bloodDetailTimestamp = bloodDetailTimestamp;
    }

    public List<BloodDetailData> getBloodDetails() {
        return bloodDetails;
    }

    public void setBloodDetails(List<BloodDetailData> bloodDetails) {
        this.bloodDetails = bloodDetails;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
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

    public int getMaxDBP() {
        return maxDBP;
    }

    public void setMaxDBP(int maxDBP) {
        this.maxDBP = maxDBP;
    }

    public int getMaxSBP() {
        return maxSBP;
    }

    public void setMaxSBP(int maxSBP) {
        this.maxSBP = maxSBP;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getMinDBP() {
        return minDBP;
    }

    public void setMinDBP(int minDBP) {
        this.minDBP = minDBP;
    }

    public int getMinSBP() {
        return minSBP;
    }

    public void setMinSBP(int minSBP) {
        this.minSBP = minSBP;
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
