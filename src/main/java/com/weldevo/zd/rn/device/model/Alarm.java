/*
 * Plain mutable holder for one alarm, with a getter and a setter for each field and no checks on
 * the ranges of hour, minute or label.
 */
package com.weldevo.zd.rn.device.model;

/**
 * An alarm as JS sees it: enabled, time, label and per-weekday flags (index 0 Sunday).
 */
public class Alarm {

    /**
     * A boxed Long, so the id can be null where a primitive would read 0.
     */
    private Long id;
    private boolean enable;
    private int hour;
    private int minute;
    private int label;
    /**
     * Stored and returned by reference, so a caller that changes the array changes this alarm; the
     * Sunday-first index order is the one callers must follow.
     */
    private boolean[] weeks;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public boolean[] getWeeks() {
        return weeks;
    }

    public void setWeeks(boolean[] weeks) {
        this.weeks = weeks;
    }
}
