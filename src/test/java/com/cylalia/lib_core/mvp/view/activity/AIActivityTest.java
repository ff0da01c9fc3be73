/*
 * Checks AIActivity's start helper and the screen it opens. The test launches from a bare activity
 * and takes the started intent. It then clears the signed-in user, makes Rx run in place, rebuilds
 * the Room database and inserts three ai_record rows. Finally it builds AIActivity from that
 * intent and checks the title and the list. The Rx handlers are reset right after the screen is
 * built, so only its creation runs on trampolines.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cylalia.lib_core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AIActivityTest {

    /** The device tab's AI row opens the assistant in question-and-answer mode, under its title, with the user's AI records. */
    @Test
    public void opensTheAssistantInQuestionMode() throws Exception {
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();

        AIActivity.start(tab, AIActivity.MODE_QA);

        // start() must have fired an intent for AIActivity that carries the mode in the int extra
        // "mode".
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(AIActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AIActivity.MODE_QA, next.getIntExtra("mode", -1));
        com.cylalia.lib_core.common.UserOperationManager.get().resetUserInfo();
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> io.reactivex.schedulers.Schedulers.trampoline());
        io.reactivex.android.plugins.RxAndroidPlugins.setMainThreadSchedulerHandler(s -> io.reactivex.schedulers.Schedulers.trampoline());
        // Nulls AppDatabase's static instance field by reflection, so getInstance builds a new
        // database for this test instead of returning an earlier one.
        java.lang.reflect.Field instance = com.cylalia.lib_core.bean.dao.room.AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Two rows have mid -1 and one has mid 7. With the user reset, only the two mid -1 rows
        // are expected in the list.
        com.cylalia.lib_core.bean.dao.room.AppDatabase.getInstance(tab).getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO ai_record (mid, sportType, timestamp) VALUES (-1, 1, 1000), (-1, 2, 90000), (7, 1, 5000)");
        AIActivity screen = Robolectric.buildActivity(AIActivity.class, next).setup().get();
        io.reactivex.plugins.RxJavaPlugins.reset();
        io.reactivex.android.plugins.RxAndroidPlugins.reset();
        assertEquals("AI assistant", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        // the signed-out user's two records, newest first
        android.widget.ListView list = screen.findViewById(R.id.lv_list);
        assertEquals(2, list.getCount());
        // The newest mid -1 row has timestamp 90000 and is expected as the date at 90000000 ms, so
        // the list treats stored timestamps as seconds.
        assertEquals(com.cylalia.lib_core.tool.DateUtils.formatDateTime(new java.util.Date(90000000L)), list.getAdapter().getItem(0));
    }
}
