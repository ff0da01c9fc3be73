/*
 * Holds one day-level step record: calories, distance, step count, uid and two time strings. The
 * details field is a single string that carries per-entry data in some encoded form.
 */
package com.cylalia.lib_core.http.bean;

public class ServerStepBean {

    private double calories;
    private String dateTime;
    /**
     * details is never parsed here. ServerStepDetailBean has fields named calories, dateTime,
     * distance and step, but no code in this class turns details into such objects.
     */
    private String details;
    /**
     * distance is a double here, unlike the int distance in ServerSportBean. Copying between the
     * two needs an explicit conversion.
     */
    private double distance;
    private int step;
    private int uid;
    private String updateTime;

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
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

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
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
