/*
 * Wraps a FIT lap message from the Garmin FIT SDK in a plain snapshot: the constructor copies each
 * field once, converting the start position to degrees and the start time to a Date, and the
 * getters afterwards only read those copies.
 */
package com.cylalia.lib_core.bean.fit;

import com.garmin.fit.LapMesg;

import java.util.Date;

public class LapMessage {
    private Date startTime;
    private Double startPositionLat;
    private Double startPositionLong;
    private Float totalDistance;
    private Float totalTimerTime;
    private Short avgHeartRate;
    private Short maxHeartRate;
    private Float avgSpeed;
    private Float maxSpeed;


    /**
     * Each field is copied only when the SDK returns a non-null value, so any field missing from
     * the lap stays null and callers must null-check every getter.
     */
    public LapMessage(LapMesg lapMessage) {
        if (lapMessage.getStartTime() != null) {
            // getDate turns the FIT timestamp into a java.util.Date.
            startTime = lapMessage.getStartTime().getDate();
        }
        // positions are stored as semicircles; convert to degrees
        if (lapMessage.getStartPositionLat() != null) {
            // A full circle is 2^32 semicircles, so 2^30 semicircles times 180/2^31 gives 90.0
            // degrees.
            startPositionLat = lapMessage.getStartPositionLat() * (180.0 / Math.pow(2, 31));
        }
        if (lapMessage.getStartPositionLong() != null) {
            startPositionLong = lapMessage.getStartPositionLong() * (180.0 / Math.pow(2, 31));
        }
        if (lapMessage.getTotalDistance() != null) {
            totalDistance = lapMessage.getTotalDistance();
        }
        if (lapMessage.getTotalTimerTime() != null) {
            totalTimerTime = lapMessage.getTotalTimerTime();
        }
        if (lapMessage.getAvgHeartRate() != null) {
            avgHeartRate = lapMessage.getAvgHeartRate();
        }
        if (lapMessage.getMaxHeartRate() != null) {
            maxHeartRate = lapMessage.getMaxHeartRate();
        }
        // Speeds, distance and timer time are stored exactly as the SDK getters return them; only
        // position is rescaled here.
        if (lapMessage.getAvgSpeed() != null) {
            avgSpeed = lapMessage.getAvgSpeed();
        }
        if (lapMessage.getMaxSpeed() != null) {
            maxSpeed = lapMessage.getMaxSpeed();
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

    public Double getStartPositionLat() {
        return startPositionLat;
    }

    public Double getStartPositionLong() {
        return startPositionLong;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Float getTotalDistance() {
        return totalDistance;
    }

    public Float getTotalTimerTime() {
        return totalTimerTime;
    }
}
