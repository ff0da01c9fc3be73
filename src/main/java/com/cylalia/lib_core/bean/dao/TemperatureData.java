package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import java.util.List;

@Entity(tableName = "temperature")
public class TemperatureData {

    @PrimaryKey(autoGenerate = true)
    private Long id;
    /**
     * All temperatures are doubles stored as REAL and left unchecked, so the class does not keep
     * an average between its minimum and maximum; any three values are saved as set.
     */
    private double avgShellTemp;
    private double avgTemp;
    private double bodyTemp;
    private String dateTimes;
    private long detailTimestamp;
    private String macAddress;
    private double maxShellTemp;
    private double maxTemp;
    private int mid;
    private double minShellTemp;
    private double minTemp;
    private double shellTemp;
    /**
     * Room would need a type converter to store a List, so the field is ignored; replacing the
     * list and saving the row writes none of its items.
     */
    @Ignore
    private List<TemperatureDetailData> tempDetailData;
    private long timestamp;
    private boolean upload;

    public double getAvgShellTemp() {
        return avgShellTemp;
    }

    public void setAvgShellTemp(double avgShellTemp) {
        this.avgShellTemp = avgShellTemp;
    }

    public double getAvgTemp() {
        return avgTemp;
    }

    public void setAvgTemp(double avgTemp) {
        this.avgTemp = avgTemp;
    }

    public double getBodyTemp() {
        return bodyTemp;
    }

    public void setBodyTemp(double bodyTemp) {
        this.bodyTemp = bodyTemp;
    }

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

    public double getMaxShellTemp() {
        return maxShellTemp;
    }

    public void setMaxShellTemp(double maxShellTemp) {
        this.maxShellTemp = maxShellTemp;
    }

    public double getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(double maxTemp) {
        this.maxTemp = maxTemp;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public double getMinShellTemp() {
        return minShellTemp;
    }

    public void setMinShellTemp(double minShellTemp) {
        this.minShellTemp = minShellTemp;
    }

    public double getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(double minTemp) {
        this.minTemp = minTemp;
    }

    public double getShellTemp() {
        return shellTemp;
    }

    public void setShellTemp(double shellTemp) {
        this.shellTemp = shellTemp;
    }

    public List<TemperatureDetailData> getTempDetailData() {
        return tempDetailData;
    }

    public void setTempDetailData(List<TemperatureDetailData> tempDetailData) {
        this.tempDetailData = tempDetailData;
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

    /**
     * Hidden from Room so that isUpload is the one getter it uses for the upload column.
     */
    @Ignore
    public boolean getUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
