package com.weldevo.zd.rn.user.model;

/**
 * The last period's first day (yyyy-MM-dd), the period length and the cycle length in days.
 */
public class Menstural {

    private String lastDay;
    private int periodLength;
    private int cycleLength;

    public String getLastDay() {
        return lastDay;
    }

    public void setLastDay(String lastDay) {
        this.lastDay = lastDay;
    }

    public int getPeriodLength() {
        return periodLength;
    }

    public void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    public int getCycleLength() {
        return cycleLength;
    }

    public void setCycleLength(int cycleLength) {
        this.cycleLength = cycleLength;
    }
}
