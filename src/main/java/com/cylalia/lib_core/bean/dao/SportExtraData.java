package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "sport_extra")
public class SportExtraData {

    @PrimaryKey(autoGenerate = true)
    private Long id;
    private int heart;
    private String macAddress;
    private int mid;
    private long sportTimes;
    private int stepNumber;
    private String dateTimes;

    public SportExtraData() {
    }

    /**
     * One extra record of a workout as SportPresenter builds it from the watch's packet.
     */
    @Ignore
    public SportExtraData(String macAddress, int mid, long sportTimes, String dateTimes, int stepNumber, int heart) {
        this.macAddress = macAddress;
        this.mid = mid;
        this.sportTimes = sportTimes;
        this.dateTimes = dateTimes;
        this.stepNumber = stepNumber;
        this.heart = heart;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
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

    public long getSportTimes() {
        return sportTimes;
    }

    public void setSportTimes(long sportTimes) {
        this.sportTimes = sportTimes;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }
}
