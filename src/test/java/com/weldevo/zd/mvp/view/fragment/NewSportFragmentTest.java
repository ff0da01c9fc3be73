/*
 * Robolectric test of NewSportFragment hosted in a bare FragmentActivity. It checks that there are
 * four tabs, that the third tab's custom view shows the cycling label, that selecting that tab
 * moves the ViewPager to page 2, and that the more button starts SportHistoryActivity2.
 */
package com.weldevo.zd.mvp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.mvp.view.activity.SportHistoryActivity2;
import com.google.android.material.tabs.TabLayout;
import com.weldevo.zd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The other generation's sport tab: four sport pages under their tabs, and the records button. */
@RunWith(RobolectricTestRunner.class)
public class NewSportFragmentTest {

    @Test
    public void aTabShowsItsSportsPageAndTheButtonOpensTheRecords() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        NewSportFragment fragment = new NewSportFragment();
        // commitNow attaches the fragment synchronously, so getView is not null on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs the posted work that builds the tabs and pages.
        ShadowLooper.idleMainLooper();

        TabLayout tabs = fragment.getView().findViewById(R.id.sport_slidingTabLayout);
        ViewPager pages = fragment.getView().findViewById(R.id.sport_viewPager);
        assertEquals(4, tabs.getTabCount());
        assertEquals(host.getString(R.string.string_cycling),
                ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_sport_type)).getText().toString());
        tabs.getTabAt(2).select();
        // Selecting a tab moves the pager to that tab's index, so the tabs and pages are linked.
        assertEquals(2, pages.getCurrentItem());

        fragment.getView().findViewById(R.id.ib_sport_more).performClick();
        Intent records = shadowOf(host).getNextStartedActivity();
        assertEquals(SportHistoryActivity2.class.getName(), records.getComponent().getClassName());
        controller.destroy();
    }
}
