/*
 * Holds a record for one uid: min, average and max ints, a dateTime, an updateTime and a details
 * string. It has the same field set as ServerGlucoseBean and ServerOxygenBean, kept as a separate
 * type.
 */
package com.cylalia.lib_core.http.bean;

public class ServerHeartBean {

    /**
     * The three ints are set one by one, so an average outside min and max is kept as given.
     */
    private int avg;
    /**
     * dateTime and updateTime are Strings with no format check.
     */
    private String dateTime;
    /**
     * Raw text that the class doesn't parse.
     */
    private String details;
    private int max;
    private int min;
    private int uid;
    private String updateTime;

    public int getAvg() {
        return avg;
    }

    public void setAvg(int avg) {
        this.avg = avg;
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

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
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
