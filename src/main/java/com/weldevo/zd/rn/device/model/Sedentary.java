/*
 * Carries a settings record with an enabled flag, a start and end time given as separate hour and
 * minute ints, per-day flags and three further integer settings. Every field is set and read
 * independently, and the setters store values as given, with no range or ordering check between
 * start and end. Unset ints read as 0 and enable reads as false.
 */
package com.weldevo.zd.rn.device.model;

public class Sedentary {

    private int endHour;
    private int endMinute;
    private int startHour;
    private int startMinute;
    private boolean enable;
    private int threshold;
    private int supportType;
    /**
     * Per-day flags; setWeeks keeps the caller's array reference, so later changes to that array
     * show through getWeeks and toString.
     */
    private boolean[] weeks;
    private int remind;

    public boolean[] getWeeks() {
        return weeks;
    }

    public void setWeeks(boolean[] weeks) {
        this.weeks = weeks;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public int getRemind() {
        return remind;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setSupportType(int supportType) {
        this.supportType = supportType;
    }

    public int getSupportType() {
        return supportType;
    }

    /**
     * Arrays.toString prints the flags as a bracketed list like "[true, false]", or "null" when no
     * array has been set.
     */
    @Override
    public String toString() {
        return "Sedentary{" +
                "weeks=" + java.util.Arrays.toString(weeks) +
                ", remind=" + remind +
                ", endHour=" + endHour +
                ", enable=" + enable +
                ", endMinute=" + endMinute +
                ", startHour=" + startHour +
                ", startMinute=" + startMinute +
                ", threshold=" + threshold +
                ", supportType=" + supportType +
                '}';
    }
}
