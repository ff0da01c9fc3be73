/*
 * Takes one FIT record sample and copies its time, position, distance, speed, heart rate, cadence,
 * altitude, power and temperature into nullable fields that later code reads through getters, with
 * toString giving a one-line dump for logging.
 */
package com.cylalia.lib_core.bean.fit;

import com.garmin.fit.RecordMesg;

import java.util.Date;

public class RecordMessage {
    private Date timestamp;
    private Double latitude;
    private Double longitude;
    private Float distance;
    private Float speed;
    private Short heartRate;
    private Short cadence;
    private Float altitude;
    private Integer power;
    private Byte temperature;

    /**
     * Fields are filled only for values the SDK reports as present, so a sample without a position
     * keeps latitude and longitude null rather than zero, and a missing fix stays distinguishable
     * from a real zero coordinate.
     */
    public RecordMessage(RecordMesg recordMessage) {
        if (recordMessage.getTimestamp() != null) {
            timestamp = recordMessage.getTimestamp().getDate();
        }
        // positions are stored as semicircles; convert to degrees
        if (recordMessage.getPositionLat() != null) {
            // Example: -2^30 semicircles times 180/2^31 gives -90.0 degrees; the factor is about
            // 8.38e-8 degrees per semicircle.
            latitude = recordMessage.getPositionLat() * (180.0 / Math.pow(2, 31));
        }
        if (recordMessage.getPositionLong() != null) {
            longitude = recordMessage.getPositionLong() * (180.0 / Math.pow(2, 31));
        }
        if (recordMessage.getDistance() != null) {
            distance = recordMessage.getDistance();
        }
        if (recordMessage.getSpeed() != null) {
            speed = recordMessage.getSpeed();
        }
        if (recordMessage.getHeartRate() != null) {
            heartRate = recordMessage.getHeartRate();
        }
        if (recordMessage.getCadence() != null) {
            cadence = recordMessage.getCadence();
        }
        if (recordMessage.getAltitude() != null) {
            altitude = recordMessage.getAltitude();
        }
        if (recordMessage.getPower() != null) {
            // Power is kept as an Integer and temperature as a Byte, the same boxed types the SDK
            // getters hand back, so no narrowing happens here.
            power = recordMessage.getPower();
        }
        if (recordMessage.getTemperature() != null) {
            temperature = recordMessage.getTemperature();
        }
    }

    public Float getAltitude() {
        return altitude;
    }

    public Short getCadence() {
        return cadence;
    }

    public Float getDistance() {
        return distance;
    }

    public Short getHeartRate() {
        return heartRate;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getPower() {
        return power;
    }

    public Float getSpeed() {
        return speed;
    }

    public Byte getTemperature() {
        return temperature;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // Absent fields print as null, and timestamp prints in Date's default format.
        return "RecordMessage{" +
                "timestamp=" + timestamp +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", distance=" + distance +
                ", speed=" + speed +
                ", heartRate=" + heartRate +
                ", cadence=" + cadence +
                ", altitude=" + altitude +
                ", power=" + power +
                ", temperature=" + temperature +
                '}';
    }
}
