/*
 * Registers itself with the system sensor service for rotation-vector updates at UI rate between
 * start and stop. Each event is turned into a rotation matrix and then into three angles. The
 * first angle is converted from radians to degrees and shifted into 0 to 360 before it is handed
 * to the one listener that was set.
 */
package com.cylalia.lib_core.tool;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The phone's heading (degrees clockwise from north, 0 to 360) from the rotation vector sensor,
 * reported while started. Phones without that sensor report nothing.
 */
public class OrientationListener implements SensorEventListener {

    private final SensorManager sensorManager;
    private OnOrientationListener listener;
    /**
     * Both buffers are filled anew on every event and reused, so no arrays are allocated per
     * update.
     */
    private final float[] rotation = new float[9];
    private final float[] angles = new float[3];

    public OrientationListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, angles);
        // angles[0] is the azimuth in radians from -π to π; for example -90° gives (-90 + 360) %
        // 360 = 270, and 45° gives 405 % 360 = 45.
        float degrees = (float) Math.toDegrees(angles[0]);
        if (listener != null) {
            listener.onOrientationChanged((degrees + 360) % 360);
        }
    }

    /**
     * Accuracy changes are ignored; every event is reported as it comes.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float orientation);
    }
}
