package com.weldevo.zd.bean.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class HeartDetailData implements Comparable<HeartDetailData>{

    @Id
    private Long id;

    //整理后时间
    private long detailTimestamp;

    //存入时间
    private long timestamp;

    //年月日时分
    private String dateTimes;

    //心率
    private int heart;

    //心跳上传 false标识未上传  true标识上传
    private boolean upload;

    @Generated(hash = 1422341129)
    public HeartDetailData(Long id, long detailTimestamp, long timestamp,
            String dateTimes, int heart, boolean upload) {
        this.id = id;
        this.detailTimestamp = detailTimestamp;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.heart = heart;
        this.upload = upload;
    }

    @Generated(hash = 53495181)
    public HeartDetailData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDetailTimestamp() {
        return this.detailTimestamp;
    }

    public void setDetailTimestamp(long detailTimestamp) {
        this.detailTimestamp = detailTimestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getHeart() {
        return this.heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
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

    @Override
    public String toString() {
        return "HeartDetailData{" +
                "id=" + id +
                ", detailTimestamp=" + detailTimestamp +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", heart=" + heart +
                ", upload=" + upload +
                '}';
    }

    public boolean getUpload() {
        return this.upload;
    }

    @Override
    public int compareTo(HeartDetailData data) {
        return Long.compare(this.timestamp, data.timestamp);
    }
}
