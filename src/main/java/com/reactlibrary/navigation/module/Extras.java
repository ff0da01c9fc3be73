/*
 * Plain holder for an integer orientation type and a back-gesture-disabled flag, with getters,
 * setters and a toString listing both.
 */
package com.reactlibrary.navigation.module;

public class Extras {

    /**
     * Both fields keep the Java defaults, 0 and false, until a setter runs.
     */
    private int orientationType;
    private boolean backGestureDisabled;

    public int getOrientationType() {
        return orientationType;
    }

    public void setOrientationType(int orientationType) {
        this.orientationType = orientationType;
    }

    public boolean isBackGestureDisabled() {
        return backGestureDisabled;
    }

    public void setBackGestureDisabled(boolean backGestureDisabled) {
        this.backGestureDisabled = backGestureDisabled;
    }

    @Override
    public String toString() {
        return "Extras{" +
                "orientationType=" + orientationType +
                ", backGestureDisabled=" + backGestureDisabled +
                '}';
    }
}
