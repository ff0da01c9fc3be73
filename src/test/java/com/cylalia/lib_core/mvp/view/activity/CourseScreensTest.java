/*
 * Drives the course and training-plan screens under Robolectric against a StoreServer whose data
 * directory holds one course file and one plan file, with a user signed in before any screen
 * opens. One test follows a plan from its info screen through the plan list and plan detail into
 * the course screen. The other opens a course directly, starts it, plays it through and checks the
 * stored result. The helpers next, title and click share one pattern: follow the intent the
 * previous screen started, build that activity, and drain the main looper so posted work has run
 * before any assertion.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.time.Duration;

/** Courses and training plans against the replacement server's courses and plans folders. */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {

    /**
     * The plan is used twice: setUp writes it to plans/core.json, and the first test passes it as
     * the "data" extra. Its single content entry has id 31 and the same title as the course file,
     * which is the course that the plan detail's first row opens.
     */
    private static final String PLAN = "{\"id\":5,\"title\":\"Core week\",\"contentList\":[{\"id\":31,\"type\":1,\"title\":\"Evening stretch\"}]}";
    private StoreServer store;

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        // Both folders are created first because Files.writeString does not create missing parent
        // directories.
        Files.createDirectories(store.dataDir.resolve("courses"));
        Files.createDirectories(store.dataDir.resolve("plans"));
        // The course has two warm-up actions of 2 s and 1 s. The second test relies on both: the
        // player's first line reads "Reach  2s", and the uploaded duration is 2 + 1 = 3. The first
        // test expects a row count of 2.
        Files.writeString(store.dataDir.resolve("courses/stretch.json"), "{\"id\":31,\"courseId\":31,\"courseTitle\":\"Evening stretch\","
                + "\"cal\":\"40\",\"warmUpDetail\":[{\"actionTitle\":\"Reach\",\"totalPlayingTime\":2},{\"actionTitle\":\"Twist\",\"totalPlayingTime\":1}]}");
        Files.writeString(store.dataDir.resolve("plans/core.json"), PLAN);
        // Signing in here means every screen and direct api call in the tests finds a token.
        store.signIn("plans@example.com");
    }

    @After
    public void tearDown() {
        // UserOperationManager.get() is a shared singleton that outlives each test, so the
        // auto-play state the first test checks is cleared here.
        UserOperationManager.get().setAutoPlay(null);
        store.stop();
    }

    /**
     * Reads the intent the from screen started and checks that it targets the expected class. It
     * then builds that class with the intent, so its extras arrive, and idles the looper.
     * getNextStartedActivity removes the intent from the shadow's queue, so repeated calls walk
     * forward through started screens. If nothing was started, the intent is null and getComponent
     * throws.
     */
    private <T extends android.app.Activity> T next(android.app.Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String title(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Clicks the given row of the lv_course list, passing no view and using the row as both
     * position and id. It then idles the main looper so the click's started activity or posted
     * work is in place for next().
     */
    private static void click(android.app.Activity screen, int row) {
        ListView list = screen.findViewById(R.id.lv_course);
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aJoinedPlanIsListedAndItsCourseOpensFromTheServer() {
        // The start button must hand the plan on unchanged. Decoding the next screen's "data"
        // extra back into PlanDetail and reading its title checks that.
        Intent info = new Intent().putExtra("data", PLAN);
        PlanInfoActivity planInfo = Robolectric.buildActivity(PlanInfoActivity.class, info).setup().get();
        planInfo.findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Core week", new Gson().fromJson(shadowOf(planInfo).getNextStartedActivity().getStringExtra("data"), PlanDetail.class).getTitle());

        // The list is built without any intent, so its row 0 comes from elsewhere. The later "Core
        // week" title confirms that row 0 is this plan.
        PlanListActivity plans = Robolectric.buildActivity(PlanListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(plans, 0);
        PlanDetailActivity plan = next(plans, PlanDetailActivity.class);
        assertEquals("Core week", title(plan));
        click(plan, 0);
        CourseInfoActivity course = next(plan, CourseInfoActivity.class);
        assertEquals("Evening stretch", title(course));
        // 2 matches the two warm-up actions in courses/stretch.json.
        assertEquals(2, ((ListView) course.findViewById(R.id.lv_course)).getCount());
        // Opening the course from the plan leaves auto-play pointing at its first entry.
        assertEquals(0, UserOperationManager.get().getAutoPlay().getIndex());
    }

    @Test
    public void aCourseIsAddedToThePlansPlayedThroughAndItsResultUploaded() throws Exception {
        // Only courseId is supplied, so the title asserted below must come from the course file on
        // the server. inPlan is false, so this course is not opened from a plan.
        Intent intent = new Intent().putExtra("data", "{\"courseId\":31}").putExtra("inPlan", false);
        CourseInfoActivity course = Robolectric.buildActivity(CourseInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Evening stretch", title(course));
        // The first press adds the course. The test confirms this by querying course history with
        // the signed-in token and expecting exactly one entry.
        course.findViewById(R.id.start).performClick();
        assertEquals(1, store.api.queryCourseHistory(UserOperationManager.get().getToken()).blockingFirst().getData().getList().size());

        course.findViewById(R.id.start).performClick();
        CoursePlayActivity player = next(course, CoursePlayActivity.class);
        assertEquals("Reach  2s", ((TextView) player.findViewById(R.id.tv_content)).getText().toString());
        // Advances the looper clock by 4 s, more than the 2 + 1 = 3 s of actions, so the player
        // reaches its end text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Course finished", ((TextView) player.findViewById(R.id.tv_content)).getText().toString());
        // The result file must hold duration 3, which is the sum of the two action times.
        assertTrue(Files.readString(store.dataDir.resolve("db/course-results.json")).contains("\"duration\":3"));
        // the button pressed again after the end uploads no second result
        player.findViewById(R.id.start).performClick();
        // Counts occurrences by splitting: one "duration" gives two pieces, and 2 − 1 = 1. A
        // second upload would give 3 pieces and fail the check.
        assertEquals(1, Files.readString(store.dataDir.resolve("db/course-results.json")).split("\"duration\"").length - 1);
    }
}
