/*
 * Serves one song, a JSON entry and a 5000-byte file, from a stub server and opens
 * MusicListActivity to check its one row. It then taps the row's download button and compares the
 * file written under the app's music download folder, byte for byte, with what was served. The
 * server and client are set up inside the test, and tearDown undoes the property, BASE_URL and
 * scheduler hooks.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The server's music list shows on the music screen, and a song of it downloads. */
@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {

    private StubServer server;

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    @Test
    public void theServersSongsAreListed() throws Exception {
        Path data = Files.createTempDirectory("music");
        Files.createDirectories(data.resolve("music"));
        Files.writeString(data.resolve("music/rain.json"), "{\"songName\":\"Rain\",\"author\":\"Ann\",\"file\":\"rain.mp3\"}");
        byte[] song = new byte[5000];
        for (int i = 0; i < song.length; i++) {
            // i * 7 is cut to a byte, so the pattern repeats every 256 bytes; for example, i = 37
            // gives 259, stored as 3. A shifted or truncated copy therefore fails the byte check.
            song[i] = (byte) (i * 7);
        }
        Files.write(data.resolve("music/rain.mp3"), song);
        AppUtils.init(RuntimeEnvironment.getApplication());
        server = StubServer.start(0, data);
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());

        ActivityController<MusicListActivity> screen = Robolectric.buildActivity(MusicListActivity.class).setup();
        MusicListActivity activity = screen.get();
        // Advances the main looper by one second so that work posted with a delay during setup
        // also runs.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        RecyclerView list = activity.findViewById(R.id.rcy_music);
        list.measure(0, 0);
        // Measure and layout give the RecyclerView its child rows, so getChildAt(0) returns the
        // song's row.
        list.layout(0, 0, 1080, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Rain", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tv_download).performClick();
        File file = new File(FileUtils.getExternalDirPath(activity, Environment.DIRECTORY_DOWNLOADS, "music"), "rain.mp3");
        // Polls up to 200 times at 20 ms, about 4 s, until the file exists at the full 5000 bytes.
        // A partly written file would fail the byte comparison.
        for (int i = 0; i < 200 && !(file.isFile() && file.length() == song.length); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertArrayEquals(song, Files.readAllBytes(file.toPath()));
        // (a screen left open would take a later test's music answers)
        screen.destroy();
    }
}
