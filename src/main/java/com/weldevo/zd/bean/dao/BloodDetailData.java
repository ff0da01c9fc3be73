package com.weldevo.zd.bean.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;

@Entity
public class BloodDetailData {
    @Id(autoincrement = true)
    private Long id;
    //两表关联键
    @NotNull
    private long bloodDetailTimestamp;
    //时间戳
    @NotNull
    private long timestamp;
    //时间字符串yyyy-MM-dd HH:mm:ss
    private String dateTimes;
    private int SBP;
    private int DBP;
    @NotNull
    private boolean upload;

    @Generated(hash = 1144814604)
    public BloodDetailData(Long id, long bloodDetailTimestamp, long timestamp,
            String dateTimes, int SBP, int DBP, boolean upload) {
        this.id = id;
        this.bloodDetailTimestamp = bloodDetailTimestamp;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.SBP = SBP;
        this.DBP = DBP;
        this.upload = upload;
    }
    @Generated(hash = 2070097354)
    public BloodDetailData() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public long getBloodDetailTimestamp() {
        return this.bloodDetailTimestamp;
    }
    public void setBloodDetailTimestamp(long bloodDetailTimestamp) {
        this.bloodDetailTimestamp = bloodDetailTimestamp;
    }
    public long getTimestamp() {
        return this.timestamp;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public int getSBP() {
        return this.SBP;
    }
    public void setSBP(int SBP) {
        this.SBP = SBP;
    }
    public int getDBP() {
        return this.DBP;
    }
    public void setDBP(int DBP) {
        this.DBP = DBP;
    }
    public String getDateTimes() {
        return this.dateTimes;
    }
    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }
    public boolean isUpload() {
        return this.upload;
    }
    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public boolean getUpload() {
        return this.upload;
    }

    @Override
    public String toString() {
        return "BloodDetailData{" +
                "id=" + id +
                ", bloodDetailTimestamp=" + bloodDetailTimestamp +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", SBP=" + SBP +
                ", DBP=" + DBP +
                ", upload=" + upload +
                '}';
    }
}
