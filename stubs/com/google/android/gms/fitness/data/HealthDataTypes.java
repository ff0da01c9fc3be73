package com.google.android.gms.fitness.data;

/** Stand-in for Google Fit's health data types (the Fit library is not served). */
public final class HealthDataTypes {
    public static final DataType TYPE_BLOOD_PRESSURE = new DataType("com.google.blood_pressure", "blood_pressure");
    public static final DataType TYPE_OXYGEN_SATURATION = new DataType("com.google.oxygen_saturation", "oxygen_saturation");

    private HealthDataTypes() {
    }
}
