/*
 * Holds one cycle record: a cycle length, a period length, a type, a last-period date as a String
 * and a days String. It does no parsing or checks, so any text or number is stored exactly as set.
 */
package com.cylalia.lib_core.http.bean;

public class MensturalHistory2 {

    /**
     * cycleLength and menstrualLength are plain ints with no range check, so 0 or a negative
     * number is kept as given.
     */
    private int cycleLength;
    /**
     * Kept as raw text; the class doesn't split or parse it.
     */
    private String days;
    /**
     * A String, not a date type, so the class checks no format.
     */
    private String lastMenstrualPeriod;
    private int menstrualLength;
    private int type;

    public int getCycleLength() {
        return cycleLength;
    }

    public void setCycleLength(int cycleLength) {
        this.cycleLength = cycleLength;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getLastMenstrualPeriod() {
        return lastMenstrualPeriod;
    }

    public void setLastMenstrualPeriod(String lastMenstrualPeriod) {
        this.lastMenstrualPeriod = lastMenstrualPeriod;
    }

    public int getMenstrualLength() {
        return menstrualLength;
    }

    public void setMenstrualLength(int menstrualLength) {
        this.menstrualLength = menstrualLength;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
