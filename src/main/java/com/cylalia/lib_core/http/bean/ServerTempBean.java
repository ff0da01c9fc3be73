/*
 * Holds a temperature record with two min/avg/max triplets, one plain and one tagged shell, plus a
 * details string, uid and time strings. It only stores values and computes no statistics.
 */
package com.cylalia.lib_core.http.bean;

public class ServerTempBean {

    /**
     * avg, max and min are independent doubles. Nothing keeps min <= avg <= max, and with no
     * setter called all three read 0.0.
     */
    private double avg;
    /**
     * The shell triplet (avgShellTemp, maxShellTemp, minShellTemp) is separate from the plain
     * triplet. Setting one group leaves the other unchanged.
     */
    private double avgShellTemp;
    private String dateTime;
    /**
     * details stays an unparsed string, with the same role and handling as details in
     * ServerStepBean.
     */
    private String details;
    private double max;
    private double maxShellTemp;
    private double min;
    private double minShellTemp;
    private int uid;
    private String updateTime;

    public double getAvg() {
        return avg;
    }

    public void setAvg(double avg) {
        this.avg = avg;
    }

    public double getAvgShellTemp() {
        return avgShellTemp;
    }

    public void setAvgShellTemp(double avgShellTemp) {
        this.avgShellTemp = avgShellTemp;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getMaxShellTemp() {
        return maxShellTemp;
    }

    public void setMaxShellTemp(double maxShellTemp) {
        this.maxShellTemp = maxShellTemp;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMinShellTemp() {
        return minShellTemp;
    }

    public void setMinShellTemp(double minShellTemp) {
        this.minShellTemp = minShellTemp;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
