/*
 * Holds one row of the weight_plan table: current and target weights as doubles, three long times,
 * the int columns mid and sId, and three texts. The two calorie columns are Strings, so SQL
 * comparisons on them compare text, and '9' sorts after '10'. The class does not check that
 * startTime precedes endTime or relate planTime to either, so any three values are saved as set.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "weight_plan")
public class WeightPlan {

    /**
     * Null until inserted, when SQLite assigns the key; an update needs the key set to find the
     * row.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private String consumeCal;
    private long endTime;
    private String intakeCal;
    private int mid;
    private long planTime;
    private String recommendedExercise;
    private int sId;
    private long startTime;
    private double targetWeight;
    private double weight;

    public String getConsumeCal() {
        return consumeCal;
    }

    public void setConsumeCal(String consumeCal) {
        this.consumeCal = consumeCal;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIntakeCal() {
        return intakeCal;
    }

    public void setIntakeCal(String intakeCal) {
        this.intakeCal = intakeCal;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public long getPlanTime() {
        return planTime;
    }

    public void setPlanTime(long planTime) {
        this.planTime = planTime;
    }

    public String getRecommendedExercise() {
        return recommendedExercise;
    }

    public void setRecommendedExercise(String recommendedExercise) {
        this.recommendedExercise = recommendedExercise;
    }

    public int getSId() {
        return sId;
    }

    public void setSId(int sId) {
        this.sId = sId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public double getTargetWeight() {
        return targetWeight;
    }

    public void setTargetWeight(double targetWeight) {
        this.targetWeight = targetWeight;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
