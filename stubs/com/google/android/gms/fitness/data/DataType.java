package com.google.android.gms.fitness.data;

/**
 * Stand-in for Google Fit's data type (com.google.android.gms:play-services-fitness is not
 * served): its name and the Fit scope family that guards it.
 */
public final class DataType {
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", "activity");
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", "activity");
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("com.google.distance.delta", "location");
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", "heart_rate");
    public static final DataType TYPE_HEIGHT = new DataType("com.google.height", "body");
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", "body");
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment", "activity");
    public static final DataType TYPE_SLEEP_SEGMENT = new DataType("com.google.sleep.segment", "sleep");

    private final String name;
    private final String scopeFamily;

    DataType(String name, String scopeFamily) {
        this.name = name;
        this.scopeFamily = scopeFamily;
    }

    public String getName() {
        return name;
    }

    /** The Fit scope that reads (or, with write, writes) this type. */
    public String scope(boolean write) {
        return "https://www.googleapis.com/auth/fitness." + scopeFamily + (write ? ".write" : ".read");
    }
}
