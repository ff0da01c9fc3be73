/*
 * Records one music session entry: an id, a datetime as a long, a duration, a plan id and a newOne
 * flag. Each field has a getter and setter, with no checks.
 */
package com.cylalia.lib_core.http.bean;

public class MusicRecord {

    /**
     * A long and duration an int, so datetime can exceed the int range while duration can't.
     */
    private long datetime;
    private int duration;
    private int id;
    /**
     * Defaults to false until set.
     */
    private boolean newOne;
    private int planId;

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isNewOne() {
        return newOne;
    }

    public void setNewOne(boolean newOne) {
        this.newOne = newOne;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }
}
