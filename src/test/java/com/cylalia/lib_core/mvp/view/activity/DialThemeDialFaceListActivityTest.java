/*
 * Lists one theme's faces from a StoreServer seeded with a theme and a free face whose file entry
 * names comet.bin. It then taps that face and waits for the download to end. A bind address is
 * stored before navigating and blanked again in tearDown. Because the download finishes outside
 * the test's control, the test polls: it sleeps, idles the main looper, and rechecks the progress
 * dialog's label until it reads "click to install" or about 5 s pass.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.cylalia.lib_core.tool.SPUtils;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A theme's faces listed from the server; a tapped face's file downloads and waits to be installed. */
@RunWith(RobolectricTestRunner.class)
public class DialThemeDialFaceListActivityTest {

    private StoreServer store;

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        Path themes = Files.createDirectories(store.dataDir.resolve("themes"));
        Files.writeString(themes.resolve("space.json"), "{\"id\":1,\"themeName\":\"Space\",\"enName\":\"Space\"}");
        Path faces = Files.createDirectories(store.dataDir.resolve("watchfaces"));
        // The face's "file" field names this 4096-byte file, which is what the tap downloads.
        Files.write(faces.resolve("comet.bin"), new byte[4096]);
        Files.writeString(faces.resolve("202.json"), "{\"id\":202,\"name\":\"Comet\",\"theme\":\"1\",\"free\":true,\"file\":\"comet.bin\"}");
        store.signIn("tess@example.org");
    }

    @After
    public void tearDown() {
        // Blanks the bind address the test stored, so later tests do not start with a bound watch.
        SPUtils.put(RuntimeEnvironment.getApplication(), SPUtils.KEY_BIND_ADDRESS, "");
        store.stop();
    }

    @Test
    public void aThemesFaceDownloadsToBeInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, SPUtils.KEY_BIND_ADDRESS, "C0:FF:EE:00:00:05");
        // Navigation starts from the application itself, so the next intent is read from the
        // application's shadow.
        AppNavigator.getInstance().openDialThemeListByTheme(app, 1, "1", "Space", 0, null);
        DialThemeDialFaceListActivity list = Robolectric.buildActivity(DialThemeDialFaceListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        RecyclerView faces = list.findViewById(R.id.rv_list);
        assertEquals(1, faces.getAdapter().getItemCount());

        faces.measure(0, 0);
        // Laying out the list creates its row views, so getChildAt(0) can be clicked.
        faces.layout(0, 0, 1080, 1920);
        faces.getChildAt(0).performClick();
        // The tap shows a dialog, and its tv_install label reports the download's state.
        Dialog progress = ShadowDialog.getLatestDialog();
        TextView state = progress.findViewById(R.id.tv_install);
        // Polls at most 100 times with a 50 ms sleep, about 5 s in all. Each pass idles the main
        // looper so updates posted by the download reach the label.
        for (int i = 0; i < 100 && !app.getString(R.string.string_click_install).equals(state.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The label is asserted again after the loop, so a timeout fails here with the last text
        // seen.
        assertEquals(app.getString(R.string.string_click_install), state.getText().toString());
    }
}
