/*
 * Builds AboutActivity2 through Robolectric's full create-to-resume setup and reads its version
 * label by the ViewIds id.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.res.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivity2Test {

    /** About shows the version the manifest gives the app. */
    @Test
    public void showsTheAppsVersion() {
        AboutActivity2 about = Robolectric.buildActivity(AboutActivity2.class).setup().get();
        assertEquals("Version 1.0.0", ((TextView) about.findViewById(ViewIds.tv_app_version)).getText().toString());
    }
}
