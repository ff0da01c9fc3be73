/*
 * Holds one reading's value with a minimum and maximum, and its time as a string that is stored as
 * given and never parsed.
 */
package com.cylalia.lib_core.bean.health;

public class BloodOxygen {

    private String dateTime;
    /**
     * Nothing checks that value lies between min and max.
     */
    private int max;
    private int min;
    private int value;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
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

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
