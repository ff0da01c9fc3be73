/*
 * Holds a sleep record for one uid: counts and durations as ints, times as Strings, and a details
 * string. The class computes nothing from them, so any total or ratio is left to callers. Every
 * field has a getter and setter with no checks.
 */
package com.cylalia.lib_core.http.bean;

public class ServerSleepBean {

    /**
     * A count, kept apart from awakeDuration; a count of 0 with a nonzero duration is stored as
     * given.
     */
    private int awakeCount;
    private int awakeDuration;
    /**
     * awakeTime and fallSleepTime are Strings, so no time format or order between them is checked.
     */
    private String awakeTime;
    private String dateTime;
    /**
     * deepDuration, lightDuration and awakeDuration are separate ints, so a sum such as 120 + 240
     * = 360 must be added up by the caller.
     */
    private int deepDuration;
    /**
     * Raw text that the class doesn't parse.
     */
    private String details;
    private String fallSleepTime;
    private int lightDuration;
    /**
     * An int that reads 0 when unset.
     */
    private int uid;
    /**
     * dateTime and updateTime are Strings, so the class doesn't compare or order them.
     */
    private String updateTime;

    public int getAwakeCount() {
        return awakeCount;
    }

    public void setAwakeCount(int awakeCount) {
        this.awakeCount = awakeCount;
    }

    public int getAwakeDuration() {
        return awakeDuration;
    }

    public void setAwakeDuration(int awakeDuration) {
        this.awakeDuration = awakeDuration;
    }

    public String getAwakeTime() {
        return awakeTime;
    }

    public void setAwakeTime(String awakeTime) {
        this.awakeTime = awakeTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getDeepDuration() {
        return deepDuration;
    }

    public void setDeepDuration(int deepDuration) {
        this.deepDuration = deepDuration;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getFallSleepTime() {
        return fallSleepTime;
    }

    public void setFallSleepTime(String fallSleepTime) {
        this.fallSleepTime = fallSleepTime;
    }

    public int getLightDuration() {
        return lightDuration;
    }

    public void setLightDuration(int lightDuration) {
        this.lightDuration = lightDuration;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
