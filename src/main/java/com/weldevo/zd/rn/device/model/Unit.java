/*
 * Two independent int flags; a value other than 0 or 1 is stored as given, since the setters do no
 * checks.
 */
package com.weldevo.zd.rn.device.model;

/**
 * Measure (0 metric, 1 imperial) and temperature (0 Celsius, 1 Fahrenheit) units.
 */
public class Unit {

    private int measure;
    private int temperature;

    public int getMeasure() {
        return measure;
    }

    public void setMeasure(int measure) {
        this.measure = measure;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
