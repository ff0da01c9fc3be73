/*
 * Room entity for the "heart" table: a heart rate with its average, minimum and maximum, the
 * device MAC address, date text, timestamps and an upload flag. The HeartDetailData list is
 * @Ignore, so it is not stored here and is null on loaded rows until a caller sets it.
 * HeartDetailData also has a detailTimestamp column. Accessors only read and write their fields,
 * so any consistency between heartRate and the min, max and average values depends on the caller.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import java.util.List;

@Entity(tableName = "heart")
public class HeartData {

    /**
     * Null on a new object, which autoGenerate takes as unset, so the database chooses the key on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private int avgHeart;
    private String dateTimes;
    private long detailTimestamp;
    /**
     * Room neither writes nor reads this list. Because HeartDetailData is Comparable by timestamp,
     * Collections.sort on it puts earlier readings first.
     */
    @Ignore
    private List<HeartDetailData> heartDetails;
    private int heartRate;
    private String macAddress;
    private int maxHeart;
    private int mid;
    private int minHeart;
    private long timestamp;
    private boolean upload;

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

    public long getDetailTimestamp() {
        return detailTimestamp;
    }

    public void setDetailTimestamp(long detailTimestamp) {
        this.detailTimestamp = detailTimestamp;
    }

    public List<HeartDetailData> getHeartDetails() {
        return heartDetails;
    }

    public void setHeartDetails(List<HeartDetailData> heartDetails) {
        this.heartDetails = heartDetails;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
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

    public int getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(int maxHeart) {
        this.maxHeart = maxHeart;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getMinHeart() {
        return minHeart;
    }

    public void setMinHeart(int minHeart) {
        this.minHeart = minHeart;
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
