/*
 * Walks the sleep adjustment flow by hand. Each screen's next button is clicked, and the intent it
 * started is read from the Robolectric shadow and used to build the following screen. The flow
 * ends at SleepBreathActivity, whose content text is checked. The wheel on the set screen is never
 * turned, so the session shows the wheel's first value, and a change to that first entry or its
 * label changes the expected text.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cylalia.lib_core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sleep adjustment: its setup starts a sleep breathing session of the minutes chosen on the wheel. */
@RunWith(RobolectricTestRunner.class)
public class SleepAdjustActivityTest {

    @Test
    public void theSetupStartsASessionOfTheChosenMinutes() {
        SleepAdjustActivity adjust = Robolectric.buildActivity(SleepAdjustActivity.class).setup().get();
        adjust.findViewById(R.id.btn_next).performClick();
        Intent setupIntent = shadowOf(adjust).getNextStartedActivity();
        // The first screen's next button must lead to the set screen, not straight to the session.
        assertEquals(SleepAdjustSetActivity.class.getName(), setupIntent.getComponent().getClassName());

        // The set screen is built from the captured intent, so any extras the first screen passed
        // reach it.
        SleepAdjustSetActivity setup = Robolectric.buildActivity(SleepAdjustSetActivity.class, setupIntent).setup().get();
        setup.findViewById(R.id.btn_next).performClick();
        Intent sessionIntent = shadowOf(setup).getNextStartedActivity();
        SleepBreathActivity session = Robolectric.buildActivity(SleepBreathActivity.class, sessionIntent).setup().get();

        // the wheel starts at its first value, one minute
        assertEquals("1 min", ((TextView) session.findViewById(R.id.tv_content)).getText().toString());
    }
}
