/*
 * Walks the menstrual setup through its three next taps without turning any wheel. It checks that
 * the wheels' starting values, today, 5 and 28, are what gets stored.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MenstrualAssistantActivityTest {

    @Test
    public void nextStoresTheValuesTheWheelShows() {
        MenstrualAssistantActivity activity = Robolectric.buildActivity(MenstrualAssistantActivity.class).setup().get();

        // Each tap moves one step, and the stored values are read only after all three.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.ma_step_next).performClick();
        }

        android.content.Context app = RuntimeEnvironment.getApplication();
        // Compares with today's date, so a run that crosses midnight between setup and this line
        // would fail.
        assertEquals(DateUtils.formatDate(new Date()), SPUtils.get(app, "menstrual_recent_day", ""));
        assertEquals(5, SPUtils.get(app, "menstrual_period_duration", 0));
        assertEquals(28, SPUtils.get(app, "menstrual_interval_duration", 0));
    }
}
