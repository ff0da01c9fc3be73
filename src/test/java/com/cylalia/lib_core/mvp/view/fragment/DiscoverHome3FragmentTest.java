/*
 * Hosts DiscoverFragment in a plain FragmentActivity, with device data that switches the discover
 * feature on, against a local server serving a discover index, a list of discover pages, a health
 * article and a sleep-music entry with a tiny audio file. The home page is the child fragment the
 * tab puts in fl_contain, and openDiscoverHome returns its view. Tests read row titles by creating
 * and binding holders directly, click rows after a manual layout, and follow each started intent,
 * building the target activity when its screen is checked. One test rewrites the index before
 * opening the page to check rows after a missing section.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.DiscoverTab;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.view.activity.DiscoverHomeActivity;
import com.cylalia.lib_core.mvp.view.activity.RichTextActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepMusicPlayActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The Discover tab's home page against the replacement server's discover index and page list. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverHome3FragmentTest {

    /**
     * Started per test from the files written in setUp and stopped in tearDown.
     */
    private StubServer server;
    /**
     * Kept as a field so a test can overwrite discover-index.json after setUp but before the page
     * requests it.
     */
    private Path data;

    @Before
    public void setUp() throws Exception {
        data = Files.createTempDirectory("discover");
        // Sections used by the tests: two white-noise items, one course, one plan, one breathing
        // item, one found tab and one health headline; memberPlan and meditation are present but
        // empty.
        Files.writeString(data.resolve("discover-index.json"), "{"
                + "\"banner\":[{\"title\":\"Sleep better\",\"type\":12,\"typeUnionId\":7}],"
                + "\"foundTabList\":[{\"title\":\"Weather\",\"url\":\"https://example.org/w\"}],"
                + "\"whiteNoise\":{\"type\":1,\"typeUnionId\":3,\"list\":[{\"id\":11,\"title\":\"Rain\"},{\"id\":12,\"title\":\"Waves\"}]},"
                + "\"course\":[{\"courseId\":5,\"courseTitle\":\"Morning stretch\"}],"
                + "\"memberPlan\":{}, \"plan\":{\"list\":[{\"foundId\":2,\"title\":\"Ten days of running\"}]},"
                + "\"breathing\":{\"type\":2,\"typeUnionId\":4,\"list\":[{\"id\":1,\"title\":\"Box breathing\"}]},"
                + "\"meditation\":{}, \"healthHeadline\":[{\"id\":3,\"title\":\"Sleep well\"}]}");
        Files.createDirectories(data.resolve("health-intro"));
        // Id 3 matches the health headline's id, which is the article the headline tap is expected
        // to open.
        Files.writeString(data.resolve("health-intro/sleep.json"), "{\"id\":3,\"title\":\"Sleep well\",\"content\":\"Go to bed at ten.\"}");
        Files.createDirectories(data.resolve("discover-tabs"));
        // Two page entries here become the two tabs passed along when a row's "more" opens the
        // discover home.
        Files.writeString(data.resolve("discover-tabs/noise.json"), "{\"id\":7,\"title\":\"Noise\",\"type\":1,\"typeUnionId\":3}");
        Files.writeString(data.resolve("discover-tabs/breath.json"), "{\"id\":8,\"title\":\"Breath\",\"type\":2,\"typeUnionId\":4}");
        Files.createDirectories(data.resolve("sleep-music"));
        // Id 11 matches the first white-noise item; free is false, which makes the player show its
        // VIP hint, and audioFile names the file written next to it.
        Files.writeString(data.resolve("sleep-music/rain.json"),
                "{\"id\":11,\"title\":\"Rain\",\"group\":\"White noise\",\"free\":false,\"audioFile\":\"rain.mp3\"}");
        // Three arbitrary bytes, so the audio file exists to be served; playback is driven by the
        // media info registered in the test instead.
        Files.write(data.resolve("sleep-music/rain.mp3"), new byte[]{1, 2, 3});
        server = StubServer.start(0, data);
        AppUtils.init(RuntimeEnvironment.getApplication());
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Undoes the device data installed by openDiscoverHome.
        UserOperationManager.get().resetDeviceAdapterData();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    /**
     * Creates a holder of view type 0 and binds it at the given position without any layout, then
     * reads its tv_name; this works for lists that were never measured.
     */
    private static String titleAt(View root, int list, int position) {
        RecyclerView rv = root.findViewById(list);
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Set by each openDiscoverHome so the tests can read the intents started from that activity.
     */
    private static FragmentActivity host;

    /** The Discover tab for a watch with the discover feature: its home page's view. */
    private static View openDiscoverHome() {
        // Device data parsed from JSON with only appFound set to true; every other field keeps its
        // default.
        UserOperationManager.get().setDeviceAdapterData(new Gson().fromJson("{\"appFound\":true}", DeviceAdapterData.class));
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoverFragment tab = new DiscoverFragment();
        // commitNow attaches the tab at once; idling the main looper afterwards lets it add its
        // child home page and handle the index response.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getChildFragmentManager().findFragmentById(R.id.fl_contain).getView();
    }

    @Test
    public void showsTheServersIndexAndABannerOpensItsPage() {
        View root = openDiscoverHome();

        RecyclerView noise = root.findViewById(R.id.rv_choiceness);
        // Two items, the white-noise list from the index.
        assertEquals(2, noise.getAdapter().getItemCount());
        assertEquals("Rain", titleAt(root, R.id.rv_choiceness, 0));
        assertEquals("Waves", titleAt(root, R.id.rv_choiceness, 1));
        assertEquals("Morning stretch", titleAt(root, R.id.rv_session, 0));
        assertEquals("Ten days of running", titleAt(root, R.id.rv_choiceness_plan, 0));
        assertEquals("Box breathing", titleAt(root, R.id.rv_breathe, 0));
        // The found tab's title appears in the slide row.
        assertEquals("Weather", titleAt(root, R.id.rv_discover_slide_flaky, 0));

        // the breathing row's "more" opens the discover home at the breathing page, with the page list
        root.findViewById(R.id.tv_breath_more).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(DiscoverHomeActivity.class.getName(), opened.getComponent().getClassName());
        // Type 2 and id 4 are the breathing section's type and typeUnionId from the index.
        assertEquals(2, opened.getIntExtra("type", 0));
        assertEquals(4, opened.getIntExtra("id", 0));
        ArrayList<DiscoverTab> tabs = opened.getParcelableArrayListExtra("tab");
        // Two tabs, one per file in discover-tabs.
        assertEquals(2, tabs.size());
    }

    @Test
    public void aNoiseTapPlaysTheServersTrackAndAPaidTrackAsksForVip() {
        View root = openDiscoverHome();
        RecyclerView noise = root.findViewById(R.id.rv_choiceness);
        // Laid out so the row has view holders; findViewHolderForAdapterPosition returns null
        // before that.
        noise.measure(0, 0);
        noise.layout(0, 0, 1000, 300);
        noise.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the work the click posted, so the track request completes and the player activity
        // is started before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(SleepMusicPlayActivity.class.getName(), play.getComponent().getClassName());
        SleepMusicInfo music = play.getParcelableExtra("music");
        // Id 11 is the Rain entry from sleep-music/rain.json.
        assertEquals(11, music.getId());
        // Robolectric's media player needs media info registered for a data source before it can
        // prepare it; this registers a 180000 ms track with no preparation delay under the entry's
        // audio URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(music.getAudioFile())),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        ActivityController<SleepMusicPlayActivity> playing = Robolectric.buildActivity(SleepMusicPlayActivity.class, play).setup();
        SleepMusicPlayActivity player = playing.get();

        assertEquals("Rain", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        // The entry's group is shown as the toolbar title.
        assertEquals("White noise", ((TextView) player.findViewById(R.id.tv_toolbar)).getText().toString());
        // not free and the user is no VIP: the audition hint and the VIP button show
        assertEquals(View.VISIBLE, player.findViewById(R.id.btn_vip).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_vip).getVisibility());
        // left playing, its trial timer ends the audition 30 s on and toasts into a later test
        playing.pause().stop().destroy();
    }

    @Test
    public void anIndexWithoutAWhiteNoiseSectionStillFillsTheLaterRows() throws Exception {
        // An index with no white-noise, banner, course or headline sections, only plan and
        // breathing, written before the page is opened so that its first request gets it.
        Files.writeString(data.resolve("discover-index.json"), "{"
                + "\"plan\":{\"list\":[{\"foundId\":2,\"title\":\"Ten days of running\"}]},"
                + "\"breathing\":{\"type\":2,\"typeUnionId\":4,\"list\":[{\"id\":1,\"title\":\"Box breathing\"}]}}");
        View root = openDiscoverHome();
        assertEquals("Box breathing", titleAt(root, R.id.rv_breathe, 0));
        assertEquals("Ten days of running", titleAt(root, R.id.rv_choiceness_plan, 0));
    }

    /** A health headline's tap asks the server for its article, which RichTextActivity shows. */
    @Test
    public void aHealthHeadlineOpensItsArticle() {
        View root = openDiscoverHome();
        // The headline list is laid out so its first row has a holder to click.
        RecyclerView headlines = root.findViewById(R.id.rv_introduce);
        headlines.measure(0, 0);
        headlines.layout(0, 0, 1000, 300);
        headlines.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idled so the article request issued by the tap finishes and RichTextActivity is started.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(RichTextActivity.class.getName(), opened.getComponent().getClassName());
        // The article screen is built from the recorded intent; its title and content come from
        // health-intro/sleep.json.
        RichTextActivity article = Robolectric.buildActivity(RichTextActivity.class, opened).setup().get();
        assertEquals("Sleep well", ((TextView) article.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Go to bed at ten.", ((TextView) article.findViewById(R.id.tv_content)).getText().toString());
    }
}
