/*
 * Room entity for the "sleep_detail" table: one sleep segment with its begin and end as both long
 * values and text, a duration, a sleepBeginMode code, an upload flag and a sleepDetailTimestamp
 * column that SleepData also stores. Nothing in the schema ties a segment to a SleepData row.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "sleep_detail")
public class SleepDetailData {

    /**
     * A null id is unset for autoGenerate, so the database assigns the key when the row is
     * inserted.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private String beginDateTimes;
    private long beginTime;
    private String endDateTimes;
    private long endTime;
    private int sleepBeginMode;
    private long sleepDetailTimestamp;
    /**
     * Stored apart from beginTime and endTime. Nothing here checks that it equals their difference
     * or that endTime comes after beginTime, and the text forms are not derived from the long
     * values either.
     */
    private long sleepDuration;
    private boolean upload;

    public String getBeginDateTimes() {
        return beginDateTimes;
    }

    public void setBeginDateTimes(String beginDateTimes) {
        this.beginDateTimes = beginDateTimes;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndDateTimes() {
        return endDateTimes;
    }

    public void setEndDateTimes(String endDateTimes) {
        this.endDateTimes = endDateTimes;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSleepBeginMode() {
        return sleepBeginMode;
    }

    public void setSleepBeginMode(int sleepBeginMode) {
        this.sleepBeginMode = sleepBeginMode;
    }

    public long getSleepDetailTimestamp() {
        return sleepDetailTimestamp;
    }

    public void setSleepDetailTimestamp(long sleepDetailTimestamp) {
        this.sleepDetailTimestamp = sleepDetailTimestamp;
    }

    public long getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(long sleepDuration) {
        this.sleepDuration = sleepDuration;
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
