/*
 * Opens AboutActivity against a local StoreServer whose data directory holds a release file, and
 * checks that the screen marks the release as newer and shows its version name. setUp writes the
 * file before signing in, and tearDown stops the server.
 */
package com.weldevo.zd.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.weldevo.zd.R;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about screen asks the server for the newest release and marks a newer one. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private StoreServer store;

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        Path app = Files.createDirectories(store.dataDir.resolve("app"));
        // The release record has number 25 and version "2.0.0"; the test expects the screen to
        // treat it as newer than the running app.
        Files.writeString(app.resolve("r.json"), "{\"number\":25,\"version\":\"2.0.0\",\"content\":\"Faster sync\"}");
        store.signIn("about@example.org");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void aNewerReleaseOfTheServerIsMarked() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Runs queued main-looper work, so the server's answer is applied to the views before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.about_app_version_new).getVisibility());
        assertEquals("2.0.0", ((TextView) screen.findViewById(R.id.about_app_version_desc)).getText().toString());
    }
}
