package com.google.android.gms.fitness.data;

/** Stand-in for the value of a Google Fit field (the Fit library is not served). */
public final class Value {

    private float value;

    public void setInt(int value) {
        this.value = value;
    }

    public void setFloat(float value) {
        this.value = value;
    }

    public int asInt() {
        return (int) value;
    }

    public float asFloat() {
        return value;
    }
}
