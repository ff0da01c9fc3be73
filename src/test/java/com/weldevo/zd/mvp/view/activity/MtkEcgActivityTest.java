package com.weldevo.zd.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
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

/** The ECG screen: a measurement the watch reports is kept as one report of the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MtkEcgActivityTest {

    private static final int UID = 32;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(UID);
        UserOperationManager.get().setServerUserInfo(user);
    }

    @After
    public void tearDown() {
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
        assertEquals(screen.getString(R.string.ecg_detection_start), ((TextView) screen.findViewById(R.id.mtk_ecg_check)).getText().toString());
        EventBus.getDefault().post(new EventMessage("receive_ecg_end"));
        EventBus.getDefault().post(new EventMessage("receive_ecg_end"));          // a second end saves nothing more
        shadowOf(Looper.getMainLooper()).idle();

        List<EcgReportData> reports = DbUtils.get().getDaoSession().getEcgReportDataDao().queryBuilder()
                .where(EcgReportDataDao.Properties.Mid.eq(UID)).list();
        assertEquals(1, reports.size());
        assertEquals(72, reports.get(0).getAvgHeart());
        assertEquals(2 * 36, reports.get(0).getDetails().split(",").length);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mtk_ecg_list_layout).getVisibility());
        controller.destroy();
    }
}
