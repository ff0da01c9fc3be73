/*
 * Tests DiscoverHomeActivity's pages against a StubServer fed from a temporary folder. The folder
 * holds one course, a discover index whose breathing, meditation and plan sections carry the type
 * and typeUnionId the tabs use, and item files for breathing, sleep music, plans and actions.
 * setUp points the app at the server and makes RxJava's io and main schedulers trampoline, so each
 * request and its result run on the calling thread before open() returns. tearDown undoes each
 * change. open starts the activity for a type and id with the five tabs and idles the looper.
 * titleAt binds one adapter row outside any layout and reads its tv_name text.
 */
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
import com.cylalia.lib_core.mvp.view.fragment.ActionFragment;
import com.cylalia.lib_core.mvp.view.fragment.BreathFragment;
import com.cylalia.lib_core.mvp.view.fragment.ExercisePlanFragment;
import com.cylalia.lib_core.mvp.view.fragment.MeditationFragment;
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
    /**
     * Filled anew for each test in setUp and passed to the activity as the "tab" parcelable list;
     * the first test trims it.
     */
    private final ArrayList<DiscoverTab> tabs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Path data = Files.createTempDirectory("discover-pages");
        Files.createDirectories(data.resolve("courses"));
        // Its tab "3" is the typeUnionId of the Noise tab, whose page the second test checks.
        Files.writeString(data.resolve("courses/rain.json"), "{\"id\":21,\"title\":\"Rain\",\"tab\":\"3\"}");
        // the breathing, meditation and plans pages list the discover index's rows of their type and id
        Files.writeString(data.resolve("discover-index.json"), "{"
                + "\"breathing\":{\"type\":2,\"typeUnionId\":4,\"list\":[{\"id\":1,\"title\":\"Box breathing\"}]},"
                + "\"meditation\":{\"type\":1,\"typeUnionId\":6,\"list\":[{\"id\":12,\"title\":\"Calm\"}]},"
                + "\"plan\":{\"type\":3,\"typeUnionId\":5,\"list\":[{\"foundId\":2,\"title\":\"Ten days of running\"}]}}");
        // write creates the item's folder before writing, as these paths are nested.
        write(data, "breath/box.json", "{\"id\":1,\"title\":\"Box breathing\",\"free\":true}");
        write(data, "sleep-music/calm.json", "{\"id\":12,\"title\":\"Calm\"}");
        write(data, "plans/run.json", "{\"id\":2,\"title\":\"Ten days of running\"}");
        write(data, "actions/squat.json", "{\"id\":31,\"title\":\"Squat\",\"actionTitle\":\"Squat\",\"actionType\":\"count\"}");
        server = StubServer.start(0, data);
        AppUtils.init(RuntimeEnvironment.getApplication());
        // Set before ApiRetrofit.init; tearDown clears it and also puts ApiRetrofit.BASE_URL back
        // to BASE_URL1 for later tests.
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        // Trampoline runs work at once on the subscribing thread, so no background thread or extra
        // idling is needed for the responses.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Each tab's type and typeUnionId pair is what open selects by: open(2, 4) picks Breath,
        // at index 1.
        tabs.add(tab("{\"id\":7,\"title\":\"Noise\",\"type\":1,\"typeUnionId\":3}"));
        tabs.add(tab("{\"id\":8,\"title\":\"Breath\",\"type\":2,\"typeUnionId\":4}"));
        tabs.add(tab("{\"id\":9,\"title\":\"Plans\",\"type\":3,\"typeUnionId\":5}"));
        tabs.add(tab("{\"id\":10,\"title\":\"Calm\",\"type\":1,\"styleType\":1,\"typeUnionId\":6}"));
        tabs.add(tab("{\"id\":11,\"title\":\"Actions\",\"type\":5,\"typeUnionId\":8}"));
    }

    @After
    public void tearDown() {
        // Resets both scheduler hooks so other test classes get the normal schedulers.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    private static void write(Path data, String file, String json) throws Exception {
        Files.createDirectories(data.resolve(file).getParent());
        Files.writeString(data.resolve(file), json);
    }

    private static DiscoverTab tab(String json) {
        return new Gson().fromJson(json, DiscoverTab.class);
    }

    private DiscoverHomeActivity open(int type, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverHomeActivity.class)
                .putExtra("type", type).putExtra("id", id).putParcelableArrayListExtra("tab", tabs);
        // The idle after setup runs work the pages posted while starting.
        DiscoverHomeActivity activity = Robolectric.buildActivity(DiscoverHomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String titleAt(RecyclerView.Adapter adapter, FrameLayout parent, int position) {
        // Creates and binds a holder of view type 0 directly, so no layout pass is needed; the
        // parent only serves inflation.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    /** With two pages the neighbours on both sides of a page are the same page, each added once. */
    @Test
    public void opensAtThePageOfTheGivenTypeAndId() {
        // Keeps Noise and Breath only, so each page's neighbour on both sides is the other page.
        tabs.subList(2, tabs.size()).clear();
        DiscoverHomeActivity activity = open(2, 4);

        ViewPager2 names = activity.findViewById(R.id.vp_ind);
        ViewPager pages = activity.findViewById(R.id.vp_container);
        // The pagers' positions are compared modulo the tab count; with two tabs, Breath at index
        // 1 must give 1.
        assertEquals(1, names.getCurrentItem() % tabs.size());
        assertEquals(1, pages.getCurrentItem() % tabs.size());
        assertEquals("Breath", titleAt(names.getAdapter(), new FrameLayout(activity), names.getCurrentItem()));
    }

    @Test
    public void aSleepMusicPageListsItsTracksFromTheServer() {
        DiscoverHomeActivity activity = open(1, 3);

        NoiseFragment page = null;
        // Looks through every fragment the manager holds; the last NoiseFragment found is the one
        // checked.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NoiseFragment) {
                page = (NoiseFragment) f;
            }
        }
        RecyclerView tracks = page.getView().findViewById(R.id.rcy_list_noise);
        // Only the Rain course is served, so the page shows one track.
        assertEquals(1, tracks.getAdapter().getItemCount());
        assertEquals("Rain", titleAt(tracks.getAdapter(), new FrameLayout(activity), 0));
    }

    /** Each page lists the server's items of its type and id, and a tap opens the item's screen. */
    @Test
    public void eachPageOpensItsItemsScreen() {
        // Each row: type, typeUnionId, the page's fragment class, its first item's title, and the
        // screen a tap on that item must start.
        Object[][] pages = {
                {2, 4, BreathFragment.class, "Box breathing", BreathActivity.class},
                {1, 6, MeditationFragment.class, "Calm", SleepMusicPlayActivity.class},
                {3, 5, ExercisePlanFragment.class, "Ten days of running", PlanInfoActivity.class},
                {5, 8, ActionFragment.class, "Squat", ActionInfoActivity3.class}};
        for (Object[] page : pages) {
            DiscoverHomeActivity activity = open((int) page[0], (int) page[1]);
            ViewPager pager = activity.findViewById(R.id.vp_container);
            // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
            // pages, so this finds the page at the current item.
            Fragment shown = activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.vp_container + ":" + pager.getCurrentItem());
            assertEquals(page[2], shown.getClass());
            RecyclerView items = shown.getView().findViewById(R.id.rcy_list_noise);
            assertEquals(page[3], titleAt(items.getAdapter(), new FrameLayout(activity), 0));
            // A 0 measure spec is UNSPECIFIED; the 1000-pixel layout then creates the holder for
            // row 0 that is clicked below.
            items.measure(0, 0);
            items.layout(0, 0, 1000, 1000);
            items.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Compares class names, as the started intent names its target component by class
            // name.
            assertEquals(((Class<?>) page[4]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
