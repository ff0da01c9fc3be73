/*
 * One entry of CourseData's warmUpDetail list: an action's title and type, its duration, a calorie
 * figure kept as a String, an action count and a total playing time. Every field is plain, with a
 * setter and getter and no checks.
 */
package com.cylalia.lib_core.bean.course;

public class WarmUpDetail {

    /**
     * actionDuration is an int and totalPlayingTime is a long. No unit is fixed here, and neither
     * value is derived from the other.
     */
    private int actionDuration;
    private String actionTitle;
    private String actionType;
    private String cal;
    private int totalActionCounts;
    private long totalPlayingTime;

    public int getActionDuration() {
        return actionDuration;
    }

    public void setActionDuration(int actionDuration) {
        this.actionDuration = actionDuration;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getCal() {
        return cal;
    }

    public void setCal(String cal) {
        this.cal = cal;
    }

    public int getTotalActionCounts() {
        return totalActionCounts;
    }

    public void setTotalActionCounts(int totalActionCounts) {
        this.totalActionCounts = totalActionCounts;
    }

    public long getTotalPlayingTime() {
        return totalPlayingTime;
    }

    public void setTotalPlayingTime(long totalPlayingTime) {
        this.totalPlayingTime = totalPlayingTime;
    }
}
