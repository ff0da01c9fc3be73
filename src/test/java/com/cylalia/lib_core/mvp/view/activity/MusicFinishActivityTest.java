/*
 * Runs the end-of-sleep-music screen against a stub server that serves one course (id 31) and one
 * action (id 41). A plain activity calls MusicFinishActivity.start so that the launch intent can
 * be taken from its shadow and used to build the real screen. The plan sits in
 * UserOperationManager as an AutoPlay: index points at the music just heard, and contentList holds
 * what comes next. With auto and checkFlag set, the next course starts without a tap. Without
 * them, a dialog asks first and its positive button starts the next item.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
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
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The end of a sleep music: its summary, and an auto-playing plan goes on with its next course. */
@RunWith(RobolectricTestRunner.class)
public class MusicFinishActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Path data = Files.createTempDirectory("music-finish");
        Files.createDirectories(data.resolve("courses"));
        // Course 31 is the item after the music in the first test's plan. Its title is what
        // CoursePlayActivity must show.
        Files.writeString(data.resolve("courses/stretch.json"), "{\"id\":31,\"courseId\":31,\"courseTitle\":\"Evening stretch\"}");
        Files.createDirectories(data.resolve("actions"));
        // Action 41 is the item after the music in the second test's plan.
        Files.writeString(data.resolve("actions/neck.json"), "{\"id\":41,\"actionTitle\":\"Neck roll\",\"totalPlayingTime\":60}");
        server = StubServer.start(0, data);
        AppUtils.init(RuntimeEnvironment.getApplication());
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        // Trampoline schedulers make the screen's server calls finish on the test thread during
        // setup.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // The plan is shared state. Left in place, it would drive a later test's screen.
        UserOperationManager.get().setAutoPlay(null);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    @Test
    public void showsTheSummaryAndThePlanGoesOnWithItsNextCourse() {
        // Index 0 is the music just played (id 11, type 2), and the item after it is course 31 of
        // type 1.
        UserOperationManager.get().setAutoPlay(new Gson().fromJson("{\"auto\":true,\"checkFlag\":true,\"index\":0,"
                + "\"contentList\":[{\"id\":11,\"type\":2},{\"id\":31,\"type\":1}]}", com.cylalia.lib_core.bean.course.AutoPlay.class));
        SleepMusicInfo music = new Gson().fromJson("{\"id\":11,\"title\":\"Rain\",\"planTitle\":\"Sleep well\",\"planId\":4}", SleepMusicInfo.class);
        android.app.Activity player = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // 185 seconds shows as 3'5'', since 185 = 3 × 60 + 5 (minutes, then seconds).
        MusicFinishActivity.start(player, music, 1_700_000_000L, 185);
        Intent intent = shadowOf(player).getNextStartedActivity();

        MusicFinishActivity activity = Robolectric.buildActivity(MusicFinishActivity.class, intent).setup().get();
        // Runs any queued main-looper work before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Sleep well", ((TextView) activity.findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals("Rain", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("3'5''", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        // No tap is made: with auto and checkFlag set, the screen starts the course by itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoursePlayActivity.class.getName(), next.getComponent().getClassName());
        CoursePlayActivity course = Robolectric.buildActivity(CoursePlayActivity.class, next).setup().get();
        // "Evening stretch" exists only in the server's courses/stretch.json, so this shows the
        // course screen loaded course 31.
        assertEquals("Evening stretch", ((TextView) course.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void confirmingThePlanGoesOnWithItsNextWarmUp() {
        // Neither auto nor checkFlag is set here, so the screen asks in a dialog before going on.
        // Item 1 is action 41 of type 3.
        UserOperationManager.get().setAutoPlay(new Gson().fromJson("{\"index\":0,"
                + "\"contentList\":[{\"id\":11,\"type\":2},{\"id\":41,\"type\":3}]}", com.cylalia.lib_core.bean.course.AutoPlay.class));
        SleepMusicInfo music = new Gson().fromJson("{\"id\":11,\"title\":\"Rain\",\"planTitle\":\"Sleep well\",\"planId\":4}", SleepMusicInfo.class);
        android.app.Activity player = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MusicFinishActivity.start(player, music, 1_700_000_000L, 185);

        MusicFinishActivity activity = Robolectric.buildActivity(MusicFinishActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button accepts going on with the plan, and the looper is idled again so the
        // start goes through.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // The type comes from the plan's item. The data extra holds the action as CourseData, and
        // the action's actionTitle reads back as its course title.
        assertEquals(3, next.getIntExtra("type", 0));
        assertEquals("Neck roll", new Gson().fromJson(next.getStringExtra("data"), CourseData.class).getCourseTitle());
    }
}
