/*
 * Wraps the array of period days and lists its elements in toString, which an array's default
 * string would not do.
 */
package com.weldevo.zd.rn.user.model;

/**
 * The days (yyyy-MM-dd) of past periods.
 */
public class MensturalHistory {

    private String[] menstrualDays;

    public String[] getMenstrualDays() {
        return menstrualDays;
    }

    public void setMenstrualDays(String[] menstrualDays) {
        this.menstrualDays = menstrualDays;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each element, or the word null when the array is missing.
        return "MensturalHistory{" +
                "menstrualDays=" + java.util.Arrays.toString(menstrualDays) +
                '}';
    }
}
