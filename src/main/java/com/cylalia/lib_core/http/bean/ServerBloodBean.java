/*
 * Holds a record for one uid: min, average and max values for the two measures named SBP and DBP,
 * a dateTime, an updateTime and a details string. All are getter and setter pairs with no checks.
 */
package com.cylalia.lib_core.http.bean;

public class ServerBloodBean {

    /**
     * The min, avg and max ints for each measure are independent, so nothing keeps min ≤ avg ≤
     * max.
     */
    private int avgDBP;
    private int avgSBP;
    /**
     * dateTime and updateTime are Strings, so no date format is enforced.
     */
    private String dateTime;
    /**
     * Raw text that the class doesn't parse.
     */
    private String details;
    private int maxDBP;
    private int maxSBP;
    private int minDBP;
    private int minSBP;
    /**
     * An int that defaults to 0 when unset.
     */
    private int uid;
    private String updateTime;

    public int getAvgDBP() {
        return avgDBP;
    }

    public void setAvgDBP(int avgDBP) {
        this.avgDBP = avgDBP;
    }

    public int getAvgSBP() {
        return avgSBP;
    }

    public void setAvgSBP(int avgSBP) {
        this.avgSBP = avgSBP;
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

    public int getMaxDBP() {
        return maxDBP;
    }

    public void setMaxDBP(int maxDBP) {
        this.maxDBP = maxDBP;
    }

    public int getMaxSBP() {
        return maxSBP;
    }

    public void setMaxSBP(int maxSBP) {
        this.maxSBP = maxSBP;
    }

    public int getMinDBP() {
        return minDBP;
    }

    public void setMinDBP(int minDBP) {
        this.minDBP = minDBP;
    }

    public int getMinSBP() {
        return minSBP;
    }

    public void setMinSBP(int minSBP) {
        this.minSBP = minSBP;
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
