/*
 * Robolectric test of the repeat-day picker. It opens the screen with seven day flags in which
 * only the third is "1", taps the first day and confirms with the toolbar button. It checks that
 * the result is OK and carries the flags with the first now "1" and the rest unchanged.
 */
package com.weldevo.zd.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevo.zd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The repeat screen: a tapped day goes back, with the others as they came, to the alarm screen. */
@RunWith(RobolectricTestRunner.class)
public class RepeatActivityTest {

    @Test
    public void theTappedDayGoesBackToTheAlarmScreen() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RepeatActivity.class)
                .putStringArrayListExtra("data", new ArrayList<>(Arrays.asList("0", "0", "1", "0", "0", "0", "0")));
        RepeatActivity screen = Robolectric.buildActivity(RepeatActivity.class, open).setup().get();
        RecyclerView days = screen.findViewById(R.id.recyclerView);
        // Measuring and laying out the RecyclerView makes it create its row views. Without this,
        // getChildAt(0) returns null.
        days.measure(0, 0);
        days.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        days.getChildAt(0).performClick();
        // The toolbar's right button returns the result. The day tap by itself only changes the
        // list.
        screen.findViewById(R.id.toolbar_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The tapped day goes from "0" to "1", and the already-set third day stays "1".
        assertEquals(Arrays.asList("1", "0", "1", "0", "0", "0", "0"),
                shadowOf(screen).getResultIntent().getStringArrayListExtra("data"));
    }
}
