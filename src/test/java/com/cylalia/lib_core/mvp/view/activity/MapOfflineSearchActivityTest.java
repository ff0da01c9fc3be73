/*
 * Runs the offline map flow against a StoreServer. The list screen's option button opens the
 * search screen, which takes a name and a bounding box, and its own option button gets the
 * server's map. The test waits for that screen to finish, reads the saved list from shared
 * preferences under a per-user key, and checks that a new list screen shows the entry.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.map.OfflineMap;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.cylalia.lib_core.tool.SPUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Offline maps: the search screen adds the server's map of an area to the local list. */
@RunWith(RobolectricTestRunner.class)
public class MapOfflineSearchActivityTest {

    private StoreServer store;

    @Before
    public void setUp() throws Exception {
        // Each test builds its own server, and tearDown stops it.
        store = new StoreServer();
        Files.createDirectories(store.dataDir.resolve("maps"));
        // This is the map file the server hands out. The test later checks only that a file exists
        // at the saved path, not its bytes.
        Files.write(store.dataDir.resolve("maps/harbour.zip"), new byte[]{'P', 'K', 5, 6});
        // The harbour map spans longitude 9.9 to 10.1 and latitude 53.5 to 53.6, so the box typed
        // later (53.54 to 53.56, 9.95 to 10.0) lies wholly inside it.
        Files.writeString(store.dataDir.resolve("maps/harbour.json"), "{\"name\":\"Harbour\",\"path\":\"harbour.zip\",\"uncompressedSize\":4,"
                + "\"minLongitude\":9.9,\"minLatitude\":53.5,\"maxLongitude\":10.1,\"maxLatitude\":53.6}");
        // The user is signed in before any screen starts, and the saved list is looked up under
        // this user's uid.
        store.signIn("maps@example.com");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void theMapOfTheGivenAreaIsDownloadedAndListed() throws Exception {
        MapOfflineActivity maps = Robolectric.buildActivity(MapOfflineActivity.class).setup().get();
        maps.findViewById(R.id.btn_opt).performClick();
        // The started intent is passed on, so the search screen gets whatever extras the list
        // screen set.
        Intent next = shadowOf(maps).getNextStartedActivity();
        MapOfflineSearchActivity search = Robolectric.buildActivity(MapOfflineSearchActivity.class, next).setup().get();
        type(search, R.id.et_map_name, "Old town");
        type(search, R.id.et_min_lat, "53.54");
        type(search, R.id.et_min_lng, "9.95");
        type(search, R.id.et_max_lat, "53.56");
        type(search, R.id.et_max_lng, "10.0");
        search.findViewById(R.id.btn_opt).performClick();
        String key = "offlinemap_list_" + UserOperationManager.get().getUid();
        // Polls at most 100 times at 50 ms, about 5 s. The main looper is idled each round so that
        // posted callbacks reach the screen.
        for (int i = 0; i < 100 && !search.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The stored name is the one typed, not the server's "Harbour".
        OfflineMap[] saved = new Gson().fromJson((String) SPUtils.getValue(search, "offlinemap_file", key, ""), OfflineMap[].class);
        assertEquals("Old town", saved[0].getName());
        assertTrue(new File(saved[0].getPath()).isFile());
        maps = Robolectric.buildActivity(MapOfflineActivity.class).setup().get();
        RecyclerView list = maps.findViewById(R.id.rv_list);
        // Without measure and layout the RecyclerView makes no holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        assertEquals("Old town", row.getText().toString());
    }
}
