/*
 * Room entity for table blood_detail, where each row holds one blood-pressure reading. The row
 * stores two ints (DBP and SBP), two long timestamps, a date string and an upload flag, all read
 * and written through paired getters and setters.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "blood_detail")
public class BloodDetailData {

    /**
     * A boxed Long, so a new object has a null id. Room treats null as unset and lets SQLite
     * assign the key on insert. After a load, the field holds that row's key.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private int DBP;
    private int SBP;
    private long bloodDetailTimestamp;
    private String dateTimes;
    private long timestamp;
    private boolean upload;

    public int getDBP() {
        return DBP;
    }

    public void setDBP(int DBP) {
        this.DBP = DBP;
    }

    public int getSBP() {
        return SBP;
    }

    public void setSBP(int SBP) {
        this.SBP = SBP;
    }

    public long getBloodDetailTimestamp() {
        return bloodDetailTimestamp;
    }

    public void setBloodDetailTimestamp(long bloodDetailTimestamp) {
        this.bloodDetailTimestamp = bloodDetailTimestamp;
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
