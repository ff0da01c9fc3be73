/*
 * Checks that one theme's store list, opened the way the market opens it, shows only that theme's
 * faces. The StubServer holds two themes and three free faces: 201 and 202 in theme 1, and 301 in
 * theme 2. A bare Activity asks AppNavigator to open theme 1, and the recorded intent builds
 * DialStoreListActivity. With trampoline schedulers, the server response is in the adapter by the
 * time the main looper has been idled. tearDown resets the scheduler plugins, clears the property,
 * restores BASE_URL to BASE_URL1, and stops the server.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.adapter.DialStoreListAdapter2;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.server.StubServer;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import app.bluetooth.WatchBleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The store list of one theme, as the market opens it: it shows that theme's faces from the server. */
@RunWith(RobolectricTestRunner.class)
public class DialStoreListActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        Path data = Files.createTempDirectory("store");
        Path themes = Files.createDirectories(data.resolve("themes"));
        Files.writeString(themes.resolve("space.json"), "{\"id\":1,\"themeName\":\"Space\",\"enName\":\"Space\"}");
        Files.writeString(themes.resolve("sea.json"), "{\"id\":2,\"themeName\":\"Sea\",\"enName\":\"Sea\"}");
        Path faces = Files.createDirectories(data.resolve("watchfaces"));
        Files.writeString(faces.resolve("201.json"), "{\"id\":201,\"name\":\"Orbit\",\"theme\":\"1\",\"free\":true}");
        Files.writeString(faces.resolve("202.json"), "{\"id\":202,\"name\":\"Comet\",\"theme\":\"1\",\"free\":true}");
        // Face 301 belongs to theme 2, so its absence from the list shows the filter by theme.
        Files.writeString(faces.resolve("301.json"), "{\"id\":301,\"name\":\"Wave\",\"theme\":\"2\",\"free\":true}");
        server = StubServer.start(0, data);
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        SPUtils.put(RuntimeEnvironment.getApplication(), "FIRMWARE_INFO", "FIRMWARE_CODE", "10");
        // The WatchBleManager singleton is initialised and given watch type 0 before the screen is
        // built. Neither call is undone in tearDown.
        WatchBleManager.getInstance().initialize();
        WatchBleManager.getInstance().setWatchType(0);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    @Test
    public void aThemesListShowsThatThemesFacesFromTheServer() {
        // AppNavigator starts the new screen from this activity, so the activity's shadow holds
        // the intent.
        Activity market = Robolectric.buildActivity(Activity.class).setup().get();
        // Theme id 1 is the one whose faces are expected. The remaining arguments are passed as
        // they stand, with an empty list.
        AppNavigator.getInstance().openThemeDetail(market, 1, "T1", "Space", 0, new ArrayList());
        Intent opened = Shadows.shadowOf(market).getNextStartedActivity();

        DialStoreListActivity screen = Robolectric.buildActivity(DialStoreListActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView list = screen.findViewById(R.id.rv_list);
        // The adapter's data list is read directly, so the test needs no measure or layout of the
        // RecyclerView.
        List<?> shown = ((DialStoreListAdapter2) list.getAdapter()).getDatas();
        assertEquals(2, shown.size());
        List<Integer> ids = new ArrayList<>();
        for (Object face : shown) {
            ids.add(((WatchFaceData) face).getId());
        }
        // Sorting into natural order makes the check independent of the order the server returns
        // faces in.
        ids.sort(null);
        assertEquals(List.of(201, 202), ids);
    }
}
