/*
 * Room entity for the "oxygen" table: an oxygen value with its average, minimum and maximum, the
 * device MAC address, date text, timestamps and an upload flag. The OxygenDetailData list is
 * @Ignore, so it is not written to this table and is null on rows Room loads until a caller sets
 * it. OxygenDetailData stores an oxygenDetailTimestamp column of the same name and type. Nothing
 * in this class fills the list or derives the summary values from it.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import java.util.List;

@Entity(tableName = "oxygen")
public class OxygenData {

    /**
     * A null id means unset under autoGenerate, so the database picks the key when the row is
     * inserted.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private int avgOxygen;
    private String dateTimes;
    private String macAddress;
    private int maxOxygen;
    private int mid;
    private int minOxygen;
    private int oxygen;
    /**
     * Room skips this field when writing and reading, so inserting this object does not save the
     * detail readings; they must be stored as OxygenDetailData rows of their own.
     */
    @Ignore
    private List<OxygenDetailData> oxygenDetailDataList;
    private long oxygenDetailTimestamp;
    private long timestamp;
    private boolean upload;

    public int getAvgOxygen() {
        return avgOxygen;
    }

    public void setAvgOxygen(int avgOxygen) {
        this.avgOxygen = avgOxygen;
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

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getMaxOxygen() {
        return maxOxygen;
    }

    public void setMaxOxygen(int maxOxygen) {
        this.maxOxygen = maxOxygen;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getMinOxygen() {
        return minOxygen;
    }

    public void setMinOxygen(int minOxygen) {
        this.minOxygen = minOxygen;
    }

    public int getOxygen() {
        return oxygen;
    }

    public void setOxygen(int oxygen) {
        this.oxygen = oxygen;
    }

    public List<OxygenDetailData> getOxygenDetailDataList() {
        return oxygenDetailDataList;
    }

    public void setOxygenDetailDataList(List<OxygenDetailData> oxygenDetailDataList) {
        this.oxygenDetailDataList = oxygenDetailDataList;
    }

    public long getOxygenDetailTimestamp() {
        return oxygenDetailTimestamp;
    }

    public void setOxygenDetailTimestamp(long oxygenDetailTimestamp) {
        this.oxygenDetailTimestamp = oxygenDetailTimestamp;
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
