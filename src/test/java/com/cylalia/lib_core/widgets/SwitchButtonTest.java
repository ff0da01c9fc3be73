/*
 * Checks that a user tap on the switch toggles it and reports the new state to the listener, while
 * setChecked changes the state without any callback.
 */
package com.cylalia.lib_core.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchButtonTest {

    @Test
    public void aTapTogglesAndTellsTheListenerWhileSetCheckedStaysQuiet() {
        SwitchButton button = new SwitchButton(RuntimeEnvironment.getApplication());
        List<Boolean> heard = new ArrayList<>();
        // The listener records every state it is told about, in order.
        button.setOnCheckedChangeListener((view, isChecked) -> heard.add(isChecked));

        // Restoring a saved state (as the settings screens and list rows do) is not a user change.
        button.setChecked(true);
        assertTrue(button.isChecked());
        // No entry means setChecked did not call the listener.
        assertEquals(0, heard.size());

        // The click toggles the switch from true to false and reports that once, with the new
        // state false.
        button.performClick();
        assertFalse(button.isChecked());
        assertEquals(1, heard.size());
        assertFalse(heard.get(0));
    }
}
