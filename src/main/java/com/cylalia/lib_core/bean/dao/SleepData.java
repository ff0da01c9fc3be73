/*
 * Room entity for the "sleep" table: one sleep summary with fall-asleep and awake times as text,
 * an awake count, awake, light, deep and total durations, the device MAC address, date text,
 * timestamps and an upload flag. The SleepDetailData list is @Ignore, so Room never stores it
 * here, and it stays null on loaded rows until a caller sets it. SleepDetailData also has a
 * sleepDetailTimestamp column. This class computes nothing: each duration is stored exactly as a
 * caller sets it.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import java.util.List;

@Entity(tableName = "sleep")
public class SleepData {

    /**
     * Null until insert; autoGenerate reads null as unset and has the database choose the key.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private int awakeCount;
    private int awakeDuration;
    private String awakeTime;
    private String dateTimes;
    private int deepSleepDuration;
    private String fallSleepTime;
    private int lightSleepDuration;
    private String macAddress;
    private int mid;
    private long sleepDetailTimestamp;
    /**
     * Skipped by Room on insert and query, so saving this object keeps none of its segments unless
     * each SleepDetailData is saved separately.
     */
    @Ignore
    private List<SleepDetailData> sleepDetails;
    private long timestamp;
    /**
     * A column of its own, not a sum: changing the light, deep or awake durations leaves this
     * value as it was, so keeping the parts and the total in step falls to the caller.
     */
    private int totalSleepDuration;
    private boolean upload;

    public int getAwakeCount() {
        return awakeCount;
    }

    public void setAwakeCount(int awakeCount) {
        this.awakeCount = awakeCount;
    }

    public int getAwakeDuration() {
        return awakeDuration;
    }

    public void setAwakeDuration(int awakeDuration) {
        this.awakeDuration = awakeDuration;
    }

    public String getAwakeTime() {
        return awakeTime;
    }

    public void setAwakeTime(String awakeTime) {
        this.awakeTime = awakeTime;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public int getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public void setDeepSleepDuration(int deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public String getFallSleepTime() {
        return fallSleepTime;
    }

    public void setFallSleepTime(String fallSleepTime) {
        this.fallSleepTime = fallSleepTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getLightSleepDuration() {
        return lightSleepDuration;
    }

    public void setLightSleepDuration(int lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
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

    public long getSleepDetailTimestamp() {
        return sleepDetailTimestamp;
    }

    public void setSleepDetailTimestamp(long sleepDetailTimestamp) {
        this.sleepDetailTimestamp = sleepDetailTimestamp;
    }

    public List<SleepDetailData> getSleepDetails() {
        return sleepDetails;
    }

    public void setSleepDetails(List<SleepDetailData> sleepDetails) {
        this.sleepDetails = sleepDetails;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getTotalSleepDuration() {
        return totalSleepDuration;
    }

    public void setTotalSleepDuration(int totalSleepDuration) {
        this.totalSleepDuration = totalSleepDuration;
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
