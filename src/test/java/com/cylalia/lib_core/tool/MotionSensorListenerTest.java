/*
 * Feeds hand-made acceleration samples (x, y, z and a time in milliseconds) to the listener and
 * counts its callbacks. A step is counted once per rise of the magnitude above gravity, and only
 * if enough time has passed since the last counted step.
 */
package com.cylalia.lib_core.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MotionSensorListenerTest {

    @Test
    public void aStepIsOnePeakAboveGravityNotTooSoonAfterTheLast() {
        MotionSensorListener listener = new MotionSensorListener(RuntimeEnvironment.getApplication());
        int[] steps = {0};
        // The counter is an array element because a lambda cannot change a captured local
        // variable.
        listener.setOnSensorChangeListener(() -> steps[0]++);

        listener.onAcceleration(0, 0, 9.8f, 0);      // standing still
        listener.onAcceleration(0, 3f, 12f, 100);    // first peak: a step
        listener.onAcceleration(0, 3f, 12.5f, 150);  // the same peak goes on
        listener.onAcceleration(0, 0, 9.8f, 200);
        // Its magnitude, about 12.4, is above gravity, but it comes only 300 - 100 = 200 ms after
        // the counted step, so it is rejected; the sample at 700 is 600 ms after that step and is
        // counted.
        listener.onAcceleration(0, 3f, 12f, 300);    // 200 ms after the last step: too soon
        listener.onAcceleration(0, 0, 9.8f, 400);
        listener.onAcceleration(0, 3f, 12f, 700);    // a second step

        assertEquals(2, steps[0]);
    }
}
