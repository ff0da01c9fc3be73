/*
 * Tests watch-face screens against a local StoreServer whose answers come from JSON files under
 * its dataDir. setUp writes one theme and two faces, signs a user in, stores a firmware code and
 * marks the network as online. It does this before any screen opens, and tearDown stops the
 * server. Three tests open screens and check what they list and which screen they start. The
 * theme-row test hosts DialThemeHomeAdapter in a bare Activity and records what its face-click
 * callback reports.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.adapter.DialThemeHomeAdapter;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.cylalia.lib_core.tool.SPUtils;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Watch faces on their screens: the dial market's second home, the faces' own tab, clock dials. */
@RunWith(RobolectricTestRunner.class)
public class FacesScreensTest {

    /**
     * A fresh server is created for each test and stopped in tearDown.
     */
    private StoreServer store;

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        // The theme has id 1, and both faces point at it through "theme":"1".
        Path themes = Files.createDirectories(store.dataDir.resolve("themes"));
        Files.writeString(themes.resolve("space.json"), "{\"id\":1,\"themeName\":\"Space\",\"enName\":\"Space\"}");
        Path faces = Files.createDirectories(store.dataDir.resolve("watchfaces"));
        Files.writeString(faces.resolve("201.json"), "{\"id\":201,\"name\":\"Orbit\",\"theme\":\"1\",\"free\":true}");
        Files.writeString(faces.resolve("202.json"), "{\"id\":202,\"name\":\"Comet\",\"theme\":\"1\",\"free\":true}");
        store.signIn("fay@example.org");
        // The code "10" is stored under FIRMWARE_INFO before any screen reads it.
        SPUtils.put(RuntimeEnvironment.getApplication(), "FIRMWARE_INFO", "FIRMWARE_CODE", "10");
        // Giving the active network the INTERNET capability lets screens that check connectivity
        // go on to call the server.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
    }

    @After
    public void tearDown() {
        store.stop();
    }

    /** The second market home lists the server's themes; its "new" entry opens the store list of new faces. */
    @Test
    public void theSecondMarketHomeShowsTheThemesAndOpensTheNewFaces() {
        DialMarket2Activity market = Robolectric.buildActivity(DialMarket2Activity.class).setup().get();
        // Running the main looper delivers the server's answer before the list is counted.
        ShadowLooper.idleMainLooper();
        RecyclerView themes = market.findViewById(R.id.rv_list);
        // The server holds one theme, so the list has one row.
        assertEquals(1, themes.getAdapter().getItemCount());

        market.findViewById(R.id.layout_new_product).performClick();
        Intent opened = shadowOf(market).getNextStartedActivity();
        assertEquals(DialStoreListActivity.class.getName(), opened.getComponent().getClassName());
        // The extra defaults to 0 when absent, so reading 1 shows the screen really set type 1.
        assertEquals(1, opened.getIntExtra("type", 0));
    }

    /** The faces' management screen shows the user's tab, from which the downloads and the orders open. */
    @Test
    public void theMineTabOpensTheDownloadedFacesAndTheOrders() {
        DialManageActivity manage = Robolectric.buildActivity(DialManageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The user's tab is already selected when the screen opens.
        assertEquals(true, manage.findViewById(R.id.tv_my_dial).isSelected());

        manage.findViewById(R.id.llt_download_history).performClick();
        Intent downloads = shadowOf(manage).getNextStartedActivity();
        assertEquals(DialStoreListActivity.class.getName(), downloads.getComponent().getClassName());
        // Downloads open the same store list as in the market test, but with type 5.
        assertEquals(5, downloads.getIntExtra("type", 0));

        manage.findViewById(R.id.llt_my_order).performClick();
        assertEquals(DialOrderListActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
    }

    /** A theme row lists its faces; a tap on a face reports the row, the face and its theme. */
    @Test
    public void aThemeRowReportsTheTappedFace() {
        // A bare Activity hosts the adapter on its own, outside any screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rows = new RecyclerView(host);
        rows.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(rows);
        // One theme with two faces, 201 and 202, parsed with Gson the same way a server answer
        // would be.
        ServerThemeHomeBean theme = new Gson().fromJson("{\"id\":1,\"enName\":\"Space\",\"watchFaces\":[{\"id\":201,\"free\":true},{\"id\":202,\"free\":true}]}", ServerThemeHomeBean.class);
        List<ServerThemeHomeBean> data = new ArrayList<>();
        data.add(theme);
        // The callback appends the row position, the face index and the face id in that order.
        List<Integer> tapped = new ArrayList<>();
        DialThemeHomeAdapter adapter = new DialThemeHomeAdapter();
        adapter.setListener(new DialThemeHomeAdapter.ThemeClickListener() {
            @Override public void onThemeClick(ServerThemeHomeBean bean) { }
            @Override public void onWatchFaceClick(int themePosition, int dialIndex, WatchFaceData face, ServerThemeHomeBean bean, int offset) {
                tapped.add(themePosition);
                tapped.add(dialIndex);
                tapped.add(face.getId());
            }
        });
        adapter.setData(data);
        rows.setAdapter(adapter);
        // Exact 1080x1920 specs give the outer list and the nested face list room to lay out and
        // bind both faces.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);

        View row = rows.getChildAt(0);
        assertEquals("Space", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView faces = row.findViewById(R.id.rv_dial);
        assertEquals(2, faces.getChildCount());
        // Tapping the second face of the first row should report row 0, index 1 and id 202.
        faces.getChildAt(1).performClick();
        assertEquals(List.of(0, 1, 202), tapped);
    }

    /** The clock dials screen shows the first group's dials from the server. */
    @Test
    public void clockDialsShowTheFirstGroupsDials() throws Exception {
        // The dials form two groups: group 7, "Classic", with dials 31 and 32, and group 8,
        // "Sport", with dial 33. Showing the first group means the title "Classic" with two dials.
        Path dir = Files.createDirectories(store.dataDir.resolve("clockdials"));
        Files.writeString(dir.resolve("a.json"), "{\"id\":31,\"groupId\":7,\"groupEnName\":\"Classic\",\"groupCnName\":\"Classic\"}");
        Files.writeString(dir.resolve("b.json"), "{\"id\":32,\"groupId\":7,\"groupEnName\":\"Classic\",\"groupCnName\":\"Classic\"}");
        Files.writeString(dir.resolve("c.json"), "{\"id\":33,\"groupId\":8,\"groupEnName\":\"Sport\",\"groupCnName\":\"Sport\"}");
        ClockDialActivity screen = Robolectric.buildActivity(ClockDialActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Classic", ((TextView) screen.findViewById(R.id.clock_dial_type)).getText().toString());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
