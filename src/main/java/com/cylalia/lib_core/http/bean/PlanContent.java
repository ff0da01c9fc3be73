/*
 * Describes one item of a plan's content: an id, an action count, a total playing time, a type and
 * a title. The title has only a getter, and the other fields have setters.
 */
package com.cylalia.lib_core.http.bean;

public class PlanContent {

    private int id;
    private int totalActionCounts;
    /**
     * A long, unlike totalActionCounts, so it can exceed the int range.
     */
    private long totalPlayingTime;
    private int type;
    /**
     * The only field here without a setter.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
