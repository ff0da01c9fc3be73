/*
 * Room entity stored in table ai_record, where each row holds an int mid, an int sportType and a
 * long timestamp.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A record of the AI analyses, per user and sport type; aiDao pages through them newest first.
 */
@Entity(tableName = "ai_record")
public class AiRecordData {

    /**
     * The key is a nullable Long, so a new record can leave it null and Room assigns an id on
     * insert; an id that is already set is written as given.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private int mid;
    private int sportType;
    private long timestamp;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
