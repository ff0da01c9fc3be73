/*
 * Checks the sport selection screen in two setups. With no type extra it pages the outdoor and
 * indoor run, and with type 3 its go button starts the countdown screen for that type.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The sport selection: the run pages (outdoor, indoor) or the page of one sport, whose button starts its countdown. */
@RunWith(RobolectricTestRunner.class)
public class SportSelectActivityTest {

    @Test
    public void runShowsOutdoorThenIndoorAndAWalkPageStartsAWalk() {
        SportSelectActivity run = Robolectric.buildActivity(SportSelectActivity.class).setup().get();
        ViewPager pager = run.findViewById(R.id.sport_viewPager);
        // Without a type extra the pager has two pages, with the outdoor run first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(run.getString(R.string.string_outdoor_run), pager.getAdapter().getPageTitle(0));

        Intent walkIntent = new Intent(RuntimeEnvironment.getApplication(), SportSelectActivity.class).putExtra("type", 3);
        SportSelectActivity walk = Robolectric.buildActivity(SportSelectActivity.class, walkIntent).setup().get();
        // The go button passes the page's type, 3, on to the countdown screen.
        walk.findViewById(R.id.sport_go).performClick();
        Intent started = shadowOf(walk).getNextStartedActivity();
        assertEquals(SportCountdownActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("type", -1));
    }
}
