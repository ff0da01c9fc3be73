package com.cylalia.lib_core.bean.fit;

import e3.n3_2;

import java.util.Date;

/**
 * One decoded record point. Each field is copied only when the source value is non-null, so
 * missing values stay null. Callers must null-check before unboxing to avoid a
 * NullPointerException.
 */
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

    public RecordMessage(n3_2 recordMessage) {
        if (recordMessage.f() != null) {
            timestamp = recordMessage.f().h();
        }
        // positions are stored as semicircles; convert to degrees
        if (recordMessage.E() != null) {
            // 2^31 semicircles equal 180 degrees. For example, 536870912 (2^29) becomes 45.0, and
            // -2147483648 becomes -180.0.
            latitude = recordMessage.E() * (180.0 / Math.pow(2, 31));
        }
        if (recordMessage.F() != null) {
            longitude = recordMessage.F() * (180.0 / Math.pow(2, 31));
        }
        if (recordMessage.C() != null) {
            distance = recordMessage.C();
        }
        if (recordMessage.H() != null) {
            speed = recordMessage.H();
        }
        if (recordMessage.D() != null) {
            heartRate = recordMessage.D();
        }
        if (recordMessage.B() != null) {
            cadence = recordMessage.B();
        }
        if (recordMessage.A() != null) {
            altitude = recordMessage.A();
        }
        if (recordMessage.G() != null) {
            power = recordMessage.G();
        }
        if (recordMessage.I() != null) {
            temperature = recordMessage.I();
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

    /**
     * Returns degrees; the semicircle conversion happens only in the constructor.
     */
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
        // Absent fields print as "null".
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
