package com.cylalia.lib_core.tool;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Counts steps from the accelerometer for phones without a step sensor: a step is a peak of the
 * acceleration's magnitude above STEP_THRESHOLD that follows the previous step by at least
 * MIN_STEP_INTERVAL_MS. Each step calls the listener once.
 */
public class MotionSensorListener implements SensorEventListener {

    /** m/s², a little above gravity. */
    private static final float STEP_THRESHOLD = 11.5f;
    private static final long MIN_STEP_INTERVAL_MS = 250;

    private final Context context;
    private OnSensorChangeListener listener;
    private boolean aboveThreshold;
    private long lastStepMillis;

    public MotionSensorListener(Context context) {
        this.context = context;
    }

    public void setOnSensorChangeListener(OnSensorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        onAcceleration(event.values[0], event.values[1], event.values[2], event.timestamp / 1000000L);
    }

    /**
     * One accelerometer sample (m/s²) taken at timeMillis.
     */
    void onAcceleration(float x, float y, float z, long timeMillis) {
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        if (magnitude > STEP_THRESHOLD) {
            if (!aboveThreshold && timeMillis - lastStepMillis >= MIN_STEP_INTERVAL_MS) {
                lastStepMillis = timeMillis;
                if (listener != null) {
                    listener.onSensorChange();
                }
            }
            aboveThreshold = true;
        } else {
            aboveThreshold = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnSensorChangeListener {
        void onSensorChange();
    }
}
