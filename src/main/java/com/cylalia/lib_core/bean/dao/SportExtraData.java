package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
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
