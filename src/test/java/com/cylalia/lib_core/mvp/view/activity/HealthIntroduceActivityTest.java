/*
 * Seeds one day of heart, blood pressure, oxygen and sleep records for a user signed in on a
 * StoreServer. It then opens HealthIntroduceActivity with a Gson-encoded title and checks the
 * summary text the screen builds and the single saved report it lists. The AppDatabase singleton
 * is set to null by reflection before getInstance is called. The server started inside the test is
 * stopped in tearDown.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.cylalia.lib_core.tool.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;

/** The health report: the last 30 days' stored records, summed up, saved on the server and listed. */
@RunWith(RobolectricTestRunner.class)
public class HealthIntroduceActivityTest {

    /**
     * The test's server, created in the test itself and stopped by tearDown after each run.
     */
    private StoreServer store;

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void theMonthsRecordsMakeAReportThatIsSavedAndListed() throws Exception {
        store = new StoreServer();
        // Clears AppDatabase's static instance field so the following getInstance call does not
        // hand back a database kept from an earlier test.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The uid the server returns is set as the mid of all four records below, so they belong
        // to the signed-in account.
        int uid = store.signIn("report@example.com").getUid();
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Today's date is formatted and turned back into a timestamp, so the records carry the
        // value derived from the formatted day rather than the current instant.
        long today = DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()));
        HeartData heart = new HeartData();
        heart.setMid(uid);
        heart.setTimestamp(today);
        heart.setAvgHeart(72);
        heart.setMinHeart(55);
        heart.setMaxHeart(120);
        db.heartDao().insert(heart);
        BloodData blood = new BloodData();
        blood.setMid(uid);
        blood.setTimestamp(today);
        blood.setAvgSBP(118);
        blood.setAvgDBP(76);
        db.bloodDao().insert(blood);
        OxygenData oxygen = new OxygenData();
        oxygen.setMid(uid);
        oxygen.setTimestamp(today);
        oxygen.setAvgOxygen(97);
        db.oxygenDao().insert(oxygen);
        // the watch gives sleep in seconds: 19200 s is 320 min
        SleepData sleep = new SleepData();
        sleep.setMid(uid);
        sleep.setTimestamp(today);
        sleep.setTotalSleepDuration(19200);
        db.sleepDao().insert(sleep);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthIntroduceActivity.class)
                .putExtra("data", new Gson().toJson("Your month"));
        HealthIntroduceActivity screen = Robolectric.buildActivity(HealthIntroduceActivity.class, intent).setup().get();
        TextView content = screen.findViewById(R.id.tv_content);
        // Polls up to 100 times, sleeping 50 ms and then advancing the main looper 3 s each round,
        // until the summary text appears, since the screen fills it in asynchronously.
        for (int i = 0; i < 100 && content.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }

        assertEquals("Your month", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // Each line matches one inserted record; the sleep line is 19200 / 60 = 320 minutes.
        String summary = "Heart rate 72 bpm (55 to 120)\nBlood pressure 118/76 mmHg\nBlood oxygen 97%\nSleep 320 min a night";
        assertEquals(summary, content.getText().toString());
        ListView saved = screen.findViewById(R.id.lv_course);
        assertEquals(1, saved.getCount());
        // The saved row's text is split once, on its first newline, and only the rest is compared,
        // so whatever heads the list item is ignored.
        assertEquals(summary, saved.getAdapter().getItem(0).toString().split("\n", 2)[1]);
    }
}
