/*
 * Runs the dial market screen under Robolectric against a local HTTP server that serves JSON files
 * from a temporary directory: one theme and two faces, one free and one priced. setUp writes those
 * files, starts the server, points the API client at it and makes RxJava's io and main-thread
 * schedulers run work inline, so the screen's requests finish during activity setup. tearDown
 * undoes each of these process-wide settings and stops the server. The single test reads the theme
 * row and lays out the nested face list by hand to check the paid face's price, then clicks that
 * face and inspects the intent it starts.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.adapter.DialMarketAdapter2;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.mvp.view.activity.DialMarketActivity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.server.StubServer;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import app.bluetooth.WatchBleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The dial market: its first page shows the server's themes with their faces; a face opens its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class DialMarketNewFragmentTest {

    /**
     * Started fresh in each setUp and stopped in tearDown, so no test sees another test's files.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // Root of the server's data: theme objects go under themes/ and face objects under
        // watchfaces/, each file holding one JSON object.
        Path data = Files.createTempDirectory("market");
        Path themes = Files.createDirectories(data.resolve("themes"));
        Files.writeString(themes.resolve("space.json"), "{\"id\":1,\"themeName\":\"Space\",\"enName\":\"Space\"}");
        Path faces = Files.createDirectories(data.resolve("watchfaces"));
        // Both faces carry theme "1", the id of the Space theme, which is why the test expects two
        // faces under that one theme.
        Files.writeString(faces.resolve("201.json"), "{\"id\":201,\"name\":\"Orbit\",\"theme\":\"1\",\"free\":true}");
        // The priced face: an amount of 1999 with currency "$" is expected on screen as "$19.99",
        // i.e. 1999 / 100 with the currency in front.
        Files.writeString(faces.resolve("202.json"), "{\"id\":202,\"name\":\"Comet\",\"theme\":\"1\",\"amount\":1999,\"currency\":\"$\"}");
        // The base URL is read back from the running server instead of being fixed in the test.
        server = StubServer.start(0, data);
        // Set before ApiRetrofit.init runs; tearDown both clears it and puts BASE_URL back to
        // BASE_URL1, so later test classes start from the default address.
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        // Trampoline runs each task on the calling thread at once, so network results arrive
        // before setup() returns and the assertions need no waiting.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        SPUtils.put(RuntimeEnvironment.getApplication(), "FIRMWARE_INFO", "FIRMWARE_CODE", "10");
        // A default DeviceAdapterData is installed for the screen; tearDown resets it because the
        // manager outlives the test.
        UserOperationManager.get().setDeviceAdapterData(new DeviceAdapterData());
        // the manager is one per process: no CRP watch (type 8) left bound by another test
        WatchBleManager.getInstance().initialize();
        WatchBleManager.getInstance().setWatchType(0);
        // Gives Robolectric's active network the INTERNET capability, so a connectivity check made
        // by the screen finds the device online.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
    }

    @After
    public void tearDown() {
        UserOperationManager.get().resetDeviceAdapterData();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        // BASE_URL is a static field, so clearing the property alone would leave this test's
        // server address behind for later tests.
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    @Test
    public void theFirstPageShowsTheServersFacesAndAFaceOpensItsDetails() {
        // setup() drives the activity through create, start and resume, and visible() attaches its
        // window; idling the main looper then runs whatever those steps posted.
        DialMarketActivity screen = Robolectric.buildActivity(DialMarketActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();

        RecyclerView themeList = screen.findViewById(R.id.rv_list);
        DialMarketAdapter2 adapter = (DialMarketAdapter2) themeList.getAdapter();
        // One theme row, since themes/ holds only space.json.
        assertEquals(1, adapter.getItemCount());
        ServerThemeHomeBean theme = (ServerThemeHomeBean) adapter.getDataList().get(0);
        assertEquals("Space", theme.getThemeName());
        assertEquals(2, theme.getWatchFaces().size());

        // RecyclerView creates no child views until it is measured and laid out; measuring with
        // spec 0 (unspecified) and laying out at a phone-sized box makes the theme row exist, and
        // the same is then done for the face list inside it.
        themeList.measure(0, 0);
        themeList.layout(0, 0, 1080, 1920);
        RecyclerView faces = themeList.getChildAt(0).findViewById(R.id.rv_dial);
        faces.measure(0, 0);
        faces.layout(0, 0, 1080, 600);
        assertEquals(2, faces.getChildCount());
        // The test does not assume the server's face order: if face 0 is free the paid one is at
        // index 1, otherwise at 0. With Orbit (free) first, paid = 1.
        int paid = theme.getWatchFaces().get(0).isFree() ? 1 : 0;
        assertEquals("$19.99", ((TextView) faces.getChildAt(paid).findViewById(R.id.tv_price)).getText().toString());
        faces.getChildAt(paid).performClick();

        // Robolectric records activities started from the screen instead of launching them; this
        // takes the intent the face click produced.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.cylalia.lib_core.mvp.view.activity.DialDetailsActivity", next.getComponent().getClassName());
        // The clicked face travels as a Serializable under "data"; id 202 confirms it was the
        // priced Comet.
        assertEquals(202, ((WatchFaceData) next.getSerializableExtra("data")).getId());
    }
}
