/*
 * Checks that the loading dialog's spinner animation starts only when the dialog is shown. It
 * advances the main looper's clock before and after show and reads the spinner's rotation.
 */
package com.cylalia.lib_core.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.cylalia.lib_core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingDialogTest {

    @Test
    public void theSpinnerTurnsOnlyOnceTheDialogShows() {
        // setup() takes the activity to the resumed state, so the dialog can attach to its window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        // The spinner can be found right after construction, so the dialog's layout is already set
        // then.
        View spinner = dialog.findViewById(R.id.iv_loading);

        // made ahead of need and not shown yet: nothing turns
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A rotation still at 0 after 500 ms shows that constructing the dialog does not start the
        // animation.
        assertEquals(0f, spinner.getRotation(), 0f);

        dialog.show();
        // idleFor advances the main looper's clock, which runs the animation frames posted after
        // show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(spinner.getRotation() > 0f);
        dialog.dismiss();
    }
}
