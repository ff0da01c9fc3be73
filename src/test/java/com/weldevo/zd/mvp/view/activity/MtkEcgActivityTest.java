/*
 * Robolectric test of the ECG screen. It resets the Room singleton, makes RxJava run synchronously
 * and sets user 32 as the signed-in user. It posts the watch's ECG events through EventBus: a
 * start, two data values, and two ends. It checks that exactly one report is stored for that user
 * with the expected average and detail count. It then follows the list button into the report
 * detail and the history button into the report list, comparing each against what the Room DAO
 * holds.
 */
package com.weldevo.zd.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.view.activity.EcgReportDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.EcgReportHistoryActivity;
import com.weldevo.zd.R;
import com.weldevo.zd.db.EcgReportDataDao;
import com.weldevo.zd.tool.DbUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The ECG screen: a measurement the watch reports is kept as one report of the signed-in user, listed by the report screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MtkEcgActivityTest {

    private static final int UID = 32;

    @Before
    public void setUp() throws Exception {
        // the program's Room database is opened afresh in this test's files
        java.lang.reflect.Field instance = AppDatabase.class.getDeclaredField("instance");
        // The singleton field is private, so reflection must open it before it can be cleared.
        instance.setAccessible(true);
        // The field is static, so the target object is null. Clearing it forces getInstance to
        // build a new database.
        instance.set(null, null);
        // Trampoline runs I/O and main-thread Rx work on the calling thread. Saves and loads then
        // finish before the next line, and the assertions need no waiting.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(UID);
        // The uid set here is the Mid that the saved report must carry. The query below filters on
        // it.
        UserOperationManager.get().setServerUserInfo(user);
    }

    @After
    public void tearDown() {
        // Clears the shared user and scheduler hooks so later tests start from defaults.
        UserOperationManager.get().resetUserInfo();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void aMeasurementIsSavedAsOneReportWithItsAverageHeartRate() {
        ActivityController<MtkEcgActivity> controller = Robolectric.buildActivity(MtkEcgActivity.class).setup();
        MtkEcgActivity screen = controller.get();

        EventBus.getDefault().post(new EventMessage("receive_ecg_start"));
        EventBus.getDefault().post(new EventMessage("receive_ecg_data", 70));
        EventBus.getDefault().post(new EventMessage("receive_ecg_data", 75));
        // While data is arriving, the check label shows the detection-started text.
        assertEquals(screen.getString(R.string.ecg_detection_start), ((TextView) screen.findViewById(R.id.mtk_ecg_check)).getText().toString());
        EventBus.getDefault().post(new EventMessage("receive_ecg_end"));
        EventBus.getDefault().post(new EventMessage("receive_ecg_end"));          // a second end saves nothing more
        shadowOf(Looper.getMainLooper()).idle();

        List<EcgReportData> reports = DbUtils.get().getDaoSession().getEcgReportDataDao().queryBuilder()
                .where(EcgReportDataDao.Properties.Mid.eq(UID)).list();
        assertEquals(1, reports.size());
        // The two values sum to 145, and 72 matches integer division of 145 by 2. A rounded
        // average would give 73.
        assertEquals(72, reports.get(0).getAvgHeart());
        // The details string must split into 72 comma-separated entries, written as 2 × 36 against
        // the two data events posted.
        assertEquals(2 * 36, reports.get(0).getDetails().split(",").length);
        // The list layout shows once a report has been saved.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mtk_ecg_list_layout).getVisibility());

        // the list button opens the program's detail of the report, which the program's storage holds
        screen.findViewById(R.id.mtk_ecg_list_btn).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // The id and dateTimes extras of the started intent must be enough to find the report in
        // Room. A missing id falls back to 0 and finds nothing.
        List<EcgReportData> stored = AppDatabase.getInstance(screen.getApplication()).ecgReportDao()
                .query(opened.getLongExtra("id", 0), UID, opened.getStringExtra("dateTimes"));
        assertEquals(72, stored.get(0).getAvgHeart());
        // Builds the detail screen from the very intent the list button produced.
        EcgReportDetailActivity detail = Robolectric.buildActivity(EcgReportDetailActivity.class, opened).setup().get();
        assertEquals("72", ((TextView) detail.findViewById(com.cylalia.lib_core.R.id.detail_ecg_report_heart)).getText().toString());
        // the history button opens the program's report list, which lists the user's stored reports
        screen.findViewById(app.res.ViewIds.toolbar_share).performClick();
        EcgReportHistoryActivity history = Robolectric.buildActivity(EcgReportHistoryActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The count is taken from the DAO rather than fixed, so reports left by other tests in the
        // same database still match.
        assertEquals(AppDatabase.getInstance(screen.getApplication()).ecgReportDao().getAll(UID).size(),
                ((RecyclerView) history.findViewById(com.cylalia.lib_core.R.id.ecg_list_recyclerView)).getAdapter().getItemCount());
        controller.destroy();
    }
}
