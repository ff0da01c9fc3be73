/*
 * Holds one date's entry: the date as a string, an int status and a today flag, all stored as
 * given.
 */
package com.cylalia.lib_core.bean.health;

public class MenstrualCycle {

    private String date;
    /**
     * Reads 0 until set.
     */
    private int status;
    private boolean today;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }
}
