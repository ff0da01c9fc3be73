/*
 * Captures the summary of one FIT session from the Garmin FIT SDK: start time, totals for
 * distance, timer time, calories, ascent and descent, and average and maximum speed and heart
 * rate, copied once in the constructor and then exposed only through getters.
 */
package com.cylalia.lib_core.bean.fit;

import com.garmin.fit.SessionMesg;

import java.util.Date;

public class SessionMessage {

    private Date startTime;
    private Float totalDistance;
    private Float totalTimerTime;
    private Integer totalCalories;
    private Float avgSpeed;
    private Float maxSpeed;
    private Short avgHeartRate;
    private Short maxHeartRate;
    /**
     * Ascent and descent are held as Integer, so callers get null, not 0, when the source message
     * lacks them.
     */
    private Integer totalAscent;
    private Integer totalDescent;

    /**
     * Each value is copied only when present in the source message, leaving the rest null; unlike
     * the lap and record wrappers, no position fields are read, so no semicircle conversion is
     * needed.
     */
    public SessionMessage(SessionMesg sessionMessage) {
        if (sessionMessage.getStartTime() != null) {
            // The FIT start time is converted to a java.util.Date; every other field keeps the
            // SDK's boxed type and units unchanged.
            this.startTime = sessionMessage.getStartTime().getDate();
        }
        if (sessionMessage.getTotalDistance() != null) {
            this.totalDistance = sessionMessage.getTotalDistance();
        }
        if (sessionMessage.getTotalTimerTime() != null) {
            this.totalTimerTime = sessionMessage.getTotalTimerTime();
        }
        if (sessionMessage.getTotalCalories() != null) {
            this.totalCalories = sessionMessage.getTotalCalories();
        }
        if (sessionMessage.getAvgSpeed() != null) {
            this.avgSpeed = sessionMessage.getAvgSpeed();
        }
        if (sessionMessage.getMaxSpeed() != null) {
            this.maxSpeed = sessionMessage.getMaxSpeed();
        }
        if (sessionMessage.getAvgHeartRate() != null) {
            this.avgHeartRate = sessionMessage.getAvgHeartRate();
        }
        if (sessionMessage.getMaxHeartRate() != null) {
            this.maxHeartRate = sessionMessage.getMaxHeartRate();
        }
        if (sessionMessage.getTotalAscent() != null) {
            this.totalAscent = sessionMessage.getTotalAscent();
        }
        if (sessionMessage.getTotalDescent() != null) {
            this.totalDescent = sessionMessage.getTotalDescent();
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
