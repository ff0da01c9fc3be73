/*
 * Holds the step count, distance and calories for one time or a period's averages as int, float
 * and double, and each average keeps the type of its source field.
 */
package com.weldevo.zd.rn.user.model;

/**
 * Steps, distance (m) and calories of a time, or a day's or month's averages.
 */
public class Step {

    private String dateTime;
    private int step;
    /**
     * Metres as a float; like every primitive field here an unset value reads 0, so 0 can also
     * mean not filled.
     */
    private float distance;
    private double calories;
    /**
     * The averages mirror the types above, so avgStep, being an int, holds only a whole number of
     * steps.
     */
    private int avgStep;
    private float avgDistance;
    private double avgCalories;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public int getAvgStep() {
        return avgStep;
    }

    public void setAvgStep(int avgStep) {
        this.avgStep = avgStep;
    }

    public float getAvgDistance() {
        return avgDistance;
    }

    public void setAvgDistance(float avgDistance) {
        this.avgDistance = avgDistance;
    }

    public double getAvgCalories() {
        return avgCalories;
    }

    public void setAvgCalories(double avgCalories) {
        this.avgCalories = avgCalories;
    }
}
