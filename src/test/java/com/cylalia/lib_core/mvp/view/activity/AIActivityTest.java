package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cylalia.lib_core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AIActivityTest {

    /** The device tab's AI row opens the assistant in question-and-answer mode, under its title. */
    @Test
    public void opensTheAssistantInQuestionMode() {
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();

        AIActivity.start(tab, AIActivity.MODE_QA);

        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(AIActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AIActivity.MODE_QA, next.getIntExtra("mode", -1));
        AIActivity screen = Robolectric.buildActivity(AIActivity.class, next).setup().get();
        assertEquals("AI assistant", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
