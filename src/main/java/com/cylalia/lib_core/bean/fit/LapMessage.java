package com.cylalia.lib_core.bean.fit;

import e3.i2_2;

import java.util.Date;

/**
 * Lap summary copied once from the decoded source. A field stays null whenever the source has no
 * value for it, so callers must null-check these wrapper getters before unboxing.
 */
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


    public LapMessage(i2_2 lapMessage) {
        if (lapMessage.G() != null) {
            startTime = lapMessage.G().h();
        }
        // positions are stored as semicircles; convert to degrees
        if (lapMessage.E() != null) {
            // 2^31 semicircles equal 180 degrees. For example, 1073741824 (2^30) becomes 90.0, and
            // negative values give negative degrees.
            startPositionLat = lapMessage.E() * (180.0 / Math.pow(2, 31));
        }
        if (lapMessage.F() != null) {
            startPositionLong = lapMessage.F() * (180.0 / Math.pow(2, 31));
        }
        if (lapMessage.H() != null) {
            totalDistance = lapMessage.H();
        }
        if (lapMessage.I() != null) {
            totalTimerTime = lapMessage.I();
        }
        if (lapMessage.A() != null) {
            avgHeartRate = lapMessage.A();
        }
        if (lapMessage.C() != null) {
            maxHeartRate = lapMessage.C();
        }
        if (lapMessage.B() != null) {
            avgSpeed = lapMessage.B();
        }
        if (lapMessage.D() != null) {
            maxSpeed = lapMessage.D();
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

    /**
     * Already in degrees, not semicircles.
     */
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
