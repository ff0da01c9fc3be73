/*
 * Holds one reading's value with a minimum and maximum as doubles, so fractions are kept, and its
 * time as an unparsed string.
 */
package com.cylalia.lib_core.bean.health;

public class Tempature {

    private String dateTime;
    /**
     * Nothing checks that value lies between min and max.
     */
    private double max;
    private double min;
    private double value;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
