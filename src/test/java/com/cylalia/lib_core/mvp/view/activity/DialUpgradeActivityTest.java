package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;

import com.cylalia.lib_core.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialUpgradeActivityTest {

    /** A face is pushed only to a connected watch: without one, choosing a face asks to connect first. */
    @Test
    public void choosingAFaceWithoutAWatchAsksToConnect() {
        DialUpgradeActivity screen = Robolectric.buildActivity(DialUpgradeActivity.class).setup().get();

        screen.onChildItemClick(new ArrayList(), 0, null);

        assertEquals(screen.getString(R.string.please_connect_device_first), ShadowToast.getTextOfLatestToast());
    }
}
