/*
 * Defines only blood pressure and oxygen fields; Google Fit's HealthFields also has others, such
 * as body temperature.
 */
package com.google.android.gms.fitness.data;

/** Stand-in for Google Fit's health fields (the Fit library is not served). */
public final class HealthFields {
    public static final Field FIELD_BLOOD_PRESSURE_SYSTOLIC = new Field("blood_pressure_systolic", Field.FORMAT_FLOAT);
    public static final Field FIELD_BLOOD_PRESSURE_DIASTOLIC = new Field("blood_pressure_diastolic", Field.FORMAT_FLOAT);
    public static final Field FIELD_OXYGEN_SATURATION = new Field("oxygen_saturation", Field.FORMAT_FLOAT);
    public static final Field FIELD_SUPPLEMENTAL_OXYGEN_FLOW_RATE = new Field("supplemental_oxygen_flow_rate", Field.FORMAT_FLOAT);
    public static final Field FIELD_OXYGEN_THERAPY_ADMINISTRATION_MODE = new Field("oxygen_therapy_administration_mode", Field.FORMAT_INT32);
    public static final Field FIELD_OXYGEN_SATURATION_SYSTEM = new Field("oxygen_saturation_system", Field.FORMAT_INT32);
    public static final Field FIELD_OXYGEN_SATURATION_MEASUREMENT_METHOD = new Field("oxygen_saturation_measurement_method", Field.FORMAT_INT32);

    private HealthFields() {
    }
}
