/*
 * Runs two Robolectric checks on the local QR code screens, both backed by the app's Room database
 * singleton. The first writes a row and reads it back through the list screen's adapter. The
 * second feeds a scan result into the detail screen, saves it and queries the database. Rows are
 * keyed by the current user's id from UserOperationManager, so the row written and the query must
 * use the same uid. Before each test the Rx io and main-thread schedulers are swapped for
 * trampoline ones, and they are reset after it.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.QRCodeSelectLocalAdapter;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.res.ViewIds;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Jobs: the wallet and contact code lists show the stored codes; a scanned code is saved under its category and type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodeLocalScreensTest {

    private Application app;

    @Before
    public void setUp() {
        // Trampoline runs each scheduled task on the calling thread, so work scheduled on io or
        // the main thread has finished before the assertions run; without this the reads would
        // race other threads.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
    }

    @After
    public void tearDown() {
        // Resetting restores the default schedulers so the trampoline handlers do not carry over
        // into other test classes run in the same process.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theContactListShowsTheStoredCodeOfEachType() {
        QRCodeData facebook = new QRCodeData();
        facebook.setMid(UserOperationManager.get().getUid());
        facebook.setCategory(1);
        facebook.setType(4);
        facebook.setQrCodeText("https://fb.example/me");
        // The row goes straight into the database before the screen exists, so the screen must
        // pick it up on its own start.
        AppDatabase.getInstance(app).qRCodeDao().insert(facebook);

        QRCodeSelectLocalActivity screen = Robolectric.buildActivity(QRCodeSelectLocalActivity.class,
                new Intent(app, QRCodeSelectLocalActivity.class).putExtra("category", 1)).setup().get();
        // Idling the main looper runs any work posted to the main thread during setup before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = screen.findViewById(ViewIds.qr_code_recyclerView);
        QRCodeSelectLocalAdapter adapter = (QRCodeSelectLocalAdapter) list.getAdapter();
        // The adapter's map is keyed by type, so the row stored with type 4 must appear under key
        // 4, and the size of 1 shows no other entry was filled for category 1.
        assertEquals("https://fb.example/me", adapter.getDataMap().get(4));
        assertEquals(1, adapter.getDataMap().size());
    }

    @Test
    public void aScannedCodeIsSavedUnderItsCategoryAndType() {
        QRCodeLocalDetailActivity screen = Robolectric.buildActivity(QRCodeLocalDetailActivity.class,
                new Intent(app, QRCodeLocalDetailActivity.class).putExtra("category", 0).putExtra("type", 1)).setup().get();
        Intent scanned = new Intent().putExtra("RESULT_TYPE", 1).putExtra("RESULT_STRING", "https://pay.example/f2f/42");

        // Calling onActivityResult directly with request code 101 and the RESULT_TYPE and
        // RESULT_STRING extras hands over a scan result without launching a scanner.
        screen.onActivityResult(101, Activity.RESULT_OK, scanned);
        screen.findViewById(ViewIds.qr_code_save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The query uses the same uid, category 0 and type 1 that the intent extras gave, so after
        // one save exactly one row must match.
        List<QRCodeData> stored = AppDatabase.getInstance(app).qRCodeDao()
                .queryCategoryType(UserOperationManager.get().getUid(), 0, 1);
        assertEquals(1, stored.size());
        assertEquals("https://pay.example/f2f/42", stored.get(0).getQrCodeText());
    }
}
