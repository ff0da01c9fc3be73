/*
 * Holds one row of the step table: a device's step, calorie and distance totals, two timestamps, a
 * date-time text and an upload flag. It also carries an in-memory list of StepDetailData that Room
 * neither stores nor loads. That list travels only with the object and is null after every read
 * from the table. The stepDetailTimestamp column shares its name with one in step_detail, but no
 * relation or foreign key is declared, so Room enforces no link between the two tables.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import java.util.List;

@Entity(tableName = "step")
public class StepData {

    @PrimaryKey(autoGenerate = true)
    private Long id;
    private String dateTimes;
    private int deviceType;
    private String macAddress;
    private int mid;
    private long stepDetailTimestamp;
    /**
     * Ignored because Room cannot store a List column without a type converter; the list is not
     * saved with the row, so changing it changes nothing in the database.
     */
    @Ignore
    private List<StepDetailData> stepDetails;
    private long timestamp;
    private double totalCalorie;
    private double totalDistance;
    private int totalStep;
    private boolean upload;

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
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

    public long getStepDetailTimestamp() {
        return stepDetailTimestamp;
    }

    public void setStepDetailTimestamp(long stepDetailTimestamp) {
        this.stepDetailTimestamp = stepDetailTimestamp;
    }

    public List<StepDetailData> getStepDetails() {
        return stepDetails;
    }

    public void setStepDetails(List<StepDetailData> stepDetails) {
        this.stepDetails = stepDetails;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getTotalCalorie() {
        return totalCalorie;
    }

    public void setTotalCalorie(double totalCalorie) {
        this.totalCalorie = totalCalorie;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public boolean isUpload() {
        return upload;
    }

    /**
     * Hidden from Room so that isUpload is the only getter it sees for the boolean upload column.
     */
    @Ignore
    public boolean getUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
