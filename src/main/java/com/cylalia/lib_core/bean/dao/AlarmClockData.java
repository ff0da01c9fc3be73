/*
 * Room entity for table alarm_clock, with one alarm per row. Apart from id and the int mid, every
 * value is a String, including the times, cycle, remind, type, upload state and device mac. Any
 * parsing of times or flags therefore happens outside this class, and a malformed value is stored
 * without complaint.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "alarm_clock")
/** Serializable: the alarm screens hand an alarm to each other in an Intent extra. */
public class AlarmClockData implements Serializable {

    /**
     * id is a nullable Long with autoGenerate, so a new alarm can be inserted with id null and
     * Room fills it in. The id travels with the object whenever it is serialized.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private String alarm_time;
    private String cycle;
    private String mac;
    private int mid;
    private String remind;
    private String time;
    private String type;
    private String upload;

    public String getAlarm_time() {
        return alarm_time;
    }

    public void setAlarm_time(String alarm_time) {
        this.alarm_time = alarm_time;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }
}
