/*
 * Holds one step entry with calories and distance as doubles, step as an int and a dateTime
 * string. It has plain accessors only, so unset fields read as 0 or null.
 */
package com.cylalia.lib_core.http.bean;

public class ServerStepDetailBean {

    private double calories;
    private String dateTime;
    private double distance;
    private int step;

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
}
