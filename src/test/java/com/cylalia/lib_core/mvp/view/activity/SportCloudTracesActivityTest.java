/*
 * Runs the cloud track screens against a local StoreServer. setUp stores one GPX file and a track
 * table of two tracks owned by a signed-in user, and tearDown stops the server. The tests search
 * tracks and like them, list and delete downloaded GPX files, and check that the GPX download
 * presenter reports back to its view on the main thread.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.mvp.presenter.GpxDownloadPresenter;
import com.cylalia.lib_core.mvp.presenter.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mvp.contract.SportTracksView;

/**
 * Cloud tracks: the tracks users share, found by place, liked. (The GPX download asks the
 * JVM's HttpURLConnection for chunked streaming on a GET, which only Android's allows.)
 */
@RunWith(RobolectricTestRunner.class)
public class SportCloudTracesActivityTest {

    /**
     * setUp writes the GPX under dataDir/tracks and points the first track at
     * files/tracks/lake.gpx on the server's base URL, the same address the download test fetches.
     */
    private StoreServer store;

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        Files.createDirectories(store.dataDir.resolve("tracks"));
        Files.writeString(store.dataDir.resolve("tracks/lake.gpx"), "<gpx><trk><name>Lake</name></trk></gpx>");
        String url = store.server.baseUrl() + "files/tracks/lake.gpx";
        int uid = store.signIn("tracks@example.com").getUid();
        Files.createDirectories(store.dataDir.resolve("db"));
        // Only the first track carries a filePath. Both belong to the signed-in uid and differ in
        // location, which the search below filters on.
        Files.writeString(store.dataDir.resolve("db/track.json"), "[{\"id\":1,\"uid\":" + uid + ",\"title\":\"Lake loop\",\"location\":\"Geneva\","
                + "\"filePath\":\"" + url + "\"},{\"id\":2,\"uid\":" + uid + ",\"title\":\"Ridge\",\"location\":\"Bern\"}]");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void aTrackFoundByPlaceIsLikedAndTheLikeTakenBack() {
        SportCloudTracesActivity screen = Robolectric.buildActivity(SportCloudTracesActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_list);
        assertEquals(2, list.getCount());
        ((android.widget.EditText) screen.findViewById(R.id.et_keyword)).setText("Geneva");
        // Searching by the keyword leaves only the track whose location matches, so the list goes
        // from 2 rows to 1.
        screen.findViewById(R.id.btn_opt).performClick();
        assertEquals(1, list.getCount());

        // A long press on row 0 toggles its like. The first press shows a filled heart and a count
        // of 1; the second takes it back to an empty heart and 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("Lake loop  Geneva  \u2665 1", list.getAdapter().getItem(0));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("Lake loop  Geneva  \u2661 0", list.getAdapter().getItem(0));
    }

    @Test
    public void theDownloadedTracksAreListedAndOneIsDeleted() throws Exception {
        // The manage screen lists the gpx folder under the app's downloads directory, so the two
        // files written here become its rows.
        java.io.File dir = new java.io.File(com.cylalia.lib_core.tool.FileUtils.getDirectory(
                org.robolectric.RuntimeEnvironment.getApplication(), android.os.Environment.DIRECTORY_DOWNLOADS, "gpx"));
        dir.mkdirs();
        Files.writeString(dir.toPath().resolve("lake.gpx"), "<gpx/>");
        Files.writeString(dir.toPath().resolve("ridge.gpx"), "<gpx/>");
        SportTracksManageActivity screen = Robolectric.buildActivity(SportTracksManageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_list);
        assertEquals(2, list.getCount());
        // A long press on row 0 removes both the row and its file, leaving one of each.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(1, list.getCount());
        assertEquals(1, dir.list().length);
    }

    @Test
    public void theDownloadTellsItsScreenOnTheMainThread() throws Exception {
        List<Boolean> onMain = new CopyOnWriteArrayList<>();
        // A dynamic proxy implements the screen's interface. getViewContext returns the
        // application, and every other callback records whether it ran on the main looper.
        SportTracksView screen = (SportTracksView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{SportTracksView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getViewContext")) {
                        return RuntimeEnvironment.getApplication();
                    }
                    onMain.add(Looper.myLooper() == Looper.getMainLooper());
                    return null;
                });
        new GpxDownloadPresenter(screen).showTrackName(store.server.baseUrl() + "files/tracks/lake.gpx");
        // Polls up to 400 times at 25 ms, about 10 s in all. Each round idles the paused main
        // looper so callbacks posted to it get to run, and the loop stops once a call has been
        // recorded.
        for (int i = 0; i < 400 && onMain.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // At least one callback must have arrived, and none of them may have run off the main
        // thread.
        assertFalse(onMain.isEmpty());
        assertFalse(onMain.contains(false));
    }
}
