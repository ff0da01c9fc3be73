/*
 * Room entity for the "heart_detail" table: one heart value with a status code, date text,
 * timestamps, an upload flag and a detailTimestamp column that HeartData also stores. The natural
 * order from compareTo uses only timestamp and ignores every other field. Equals is Object's
 * identity, so two different readings with the same timestamp compare as 0 but are not equal.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "heart_detail")
public class HeartDetailData implements Comparable<HeartDetailData> {

    @PrimaryKey(autoGenerate = true)
    private Long id;
    private String dateTimes;
    private long detailTimestamp;
    private int heart;
    private int status;
    private long timestamp;
    private boolean upload;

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

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    /** Earlier readings first. */
    @Override
    public int compareTo(HeartDetailData other) {
        // Long.compare avoids the overflow risk of subtracting two longs and casting to int. For
        // example, timestamps 1000 and 2000 give -1, so the 1000 reading sorts first. Equal
        // timestamps give 0, and a stable sort such as Collections.sort keeps their order.
        return Long.compare(timestamp, other.timestamp);
    }
}
