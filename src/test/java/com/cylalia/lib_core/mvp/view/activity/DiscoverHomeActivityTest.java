package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.DiscoverTab;
import com.cylalia.lib_core.mvp.view.fragment.NoiseFragment;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.server.StubServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The discover home's pages, against the replacement server's courses folder. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverHomeActivityTest {

    private StubServer server;
    private final ArrayList<DiscoverTab> tabs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Path data = Files.createTempDirectory("discover-pages");
        Files.createDirectories(data.resolve("courses"));
        Files.writeString(data.resolve("courses/rain.json"), "{\"id\":21,\"title\":\"Rain\",\"tab\":\"3\"}");
        Files.writeString(data.resolve("courses/stretch.json"), "{\"id\":22,\"title\":\"Stretch\",\"tab\":\"5\"}");
        server = StubServer.start(0, data);
        AppUtils.init(RuntimeEnvironment.getApplication());
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        tabs.add(tab("{\"id\":7,\"title\":\"Noise\",\"type\":1,\"typeUnionId\":3}"));
        tabs.add(tab("{\"id\":8,\"title\":\"Breath\",\"type\":2,\"typeUnionId\":4}"));
        tabs.add(tab("{\"id\":9,\"title\":\"Plans\",\"type\":3,\"typeUnionId\":5}"));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    private static DiscoverTab tab(String json) {
        return new Gson().fromJson(json, DiscoverTab.class);
    }

    private DiscoverHomeActivity open(int type, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverHomeActivity.class)
                .putExtra("type", type).putExtra("id", id).putParcelableArrayListExtra("tab", tabs);
        DiscoverHomeActivity activity = Robolectric.buildActivity(DiscoverHomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String titleAt(RecyclerView.Adapter adapter, FrameLayout parent, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void opensAtThePageOfTheGivenTypeAndId() {
        DiscoverHomeActivity activity = open(2, 4);

        ViewPager2 names = activity.findViewById(R.id.vp_ind);
        ViewPager pages = activity.findViewById(R.id.vp_container);
        assertEquals(1, names.getCurrentItem() % tabs.size());
        assertEquals(1, pages.getCurrentItem() % tabs.size());
        assertEquals("Breath", titleAt(names.getAdapter(), new FrameLayout(activity), names.getCurrentItem()));
    }

    @Test
    public void aSleepMusicPageListsItsTracksFromTheServer() {
        DiscoverHomeActivity activity = open(1, 3);

        NoiseFragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NoiseFragment) {
                page = (NoiseFragment) f;
            }
        }
        RecyclerView tracks = page.getView().findViewById(R.id.rcy_list_noise);
        assertEquals(1, tracks.getAdapter().getItemCount());
        assertEquals("Rain", titleAt(tracks.getAdapter(), new FrameLayout(activity), 0));
    }
}
