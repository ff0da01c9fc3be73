package com.cylalia.lib_core.bean.fit;

import e3.x3_2;

import java.util.Date;

/**
 * Session totals copied from the decoded source. There are no position fields here, so no
 * semicircle conversion is done.
 */
public class SessionMessage {

    private Date startTime;
    private Float totalDistance;
    private Float totalTimerTime;
    private Integer totalCalories;
    private Float avgSpeed;
    private Float maxSpeed;
    private Short avgHeartRate;
    private Short maxHeartRate;
    private Integer totalAscent;
    private Integer totalDescent;

    /**
     * Every copy is null-guarded, so any value the source lacks stays null instead of being
     * unboxed. Callers must check for null before doing arithmetic with these getters.
     */
    public SessionMessage(x3_2 sessionMessage) {
        if (sessionMessage.E() != null) {
            this.startTime = sessionMessage.E().h();
        }
        if (sessionMessage.I() != null) {
            this.totalDistance = sessionMessage.I();
        }
        if (sessionMessage.J() != null) {
            this.totalTimerTime = sessionMessage.J();
        }
        if (sessionMessage.G() != null) {
            this.totalCalories = sessionMessage.G();
        }
        if (sessionMessage.B() != null) {
            this.avgSpeed = sessionMessage.B();
        }
        if (sessionMessage.D() != null) {
            this.maxSpeed = sessionMessage.D();
        }
        if (sessionMessage.A() != null) {
            this.avgHeartRate = sessionMessage.A();
        }
        if (sessionMessage.C() != null) {
            this.maxHeartRate = sessionMessage.C();
        }
        if (sessionMessage.F() != null) {
            this.totalAscent = sessionMessage.F();
        }
        if (sessionMessage.H() != null) {
            this.totalDescent = sessionMessage.H();
        }
    }

    public Short getAvgHeartRate() {
        return avgHeartRate;
    }

    public Float getAvgSpeed() {
        return avgSpeed;
    }

    public Short getMaxHeartRate() {
        return maxHeartRate;
    }

    public Float getMaxSpeed() {
        return maxSpeed;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Integer getTotalAscent() {
        return totalAscent;
    }

    public Integer getTotalCalories() {
        return totalCalories;
    }

    public Integer getTotalDescent() {
        return totalDescent;
    }

    public Float getTotalDistance() {
        return totalDistance;
    }

    public Float getTotalTimerTime() {
        return totalTimerTime;
    }
}
