/*
 * Plain mutable holder for one workout. The totals are stored apart from the SportItem intervals,
 * and nothing here keeps the two consistent. A record with three items can carry totals that
 * differ from their sum.
 */
package device;

import java.util.ArrayList;
import java.util.List;

/**
 * A workout recorded by the watch: type, start in milliseconds, totals and its intervals.
 */
public class SportRecord {
    /**
     * Stored as a bare int; this class does not define what each number means.
     */
    private int sportType;
    private long startTime;
    private int duration;
    private int steps;
    private float calorie;
    private float distance;
    /**
     * Starts as an empty ArrayList, so getItems returns a list rather than null until setItems is
     * given null.
     */
    private List<SportItem> items = new ArrayList<>();

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * Hands out the live list, so a caller that adds an item changes this record directly.
     */
    public List<SportItem> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself, not a copy, so the caller's later edits show up here too.
     */
    public void setItems(List<SportItem> items) {
        this.items = items;
    }
}
