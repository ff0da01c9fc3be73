package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

import app.health.MainRepository;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The main screen: with the discover tab that the watch's adapter data allows, five tabs
 * (health, sport, discover, device, mine); selecting one shows its fragment's layout in the
 * container and hides the others.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Shown for this test only: destroyed after it, so it stays on no EventBus of a later test. */
    private <T extends Activity> T shown(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    @After
    public void tearDown() {
        screens.forEach(ActivityController::destroy);
        UserOperationManager.get().resetUserInfo();
        SPUtils.remove(RuntimeEnvironment.getApplication(), SPUtils.USER_INFO);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void eachOfTheFiveTabsShowsItsFragment() {
        DeviceAdapterData adapterData = new DeviceAdapterData();
        adapterData.setAppFound(true);
        UserOperationManager.get().setDeviceAdapterData(adapterData);
        MainActivity main = shown(Robolectric.buildActivity(MainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TabLayout tabs = main.findViewById(ViewIds.tabLayout2);
        assertEquals(5, tabs.getTabCount());
        String[] expected = {"HealthFragment", "NewSportFragment2", "DiscoverFragment", "DeviceFragment", "MineFragment"};
        for (int i = 0; i < 5; i++) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(ViewIds.container);
            Fragment visible = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    assertEquals("one tab at a time", null, visible);
                    visible = f;
                }
            }
            assertNotNull(shown);
            assertNotNull(expected[i], visible);
            assertEquals(expected[i], visible.getClass().getSimpleName());
            assertTrue(visible.getView().isShown());
        }
    }

    @Test
    public void theServersMemberSwitchOffersVipAndMedals() {
        DeviceAdapterData adapterData = new DeviceAdapterData();
        adapterData.setAppFound(true);
        adapterData.setAppMember(true);
        UserOperationManager.get().setDeviceAdapterData(adapterData);
        AppConfigData config = new AppConfigData();
        config.setMember("Y");
        config.setTimestamp(System.currentTimeMillis());
        new MainRepository(RuntimeEnvironment.getApplication()).saveAppConfig(config);
        try {
            MainActivity main = shown(Robolectric.buildActivity(MainActivity.class));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((TabLayout) main.findViewById(ViewIds.tabLayout2)).getTabAt(4).select();
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(SettingsManager.isLoaded);
            assertTrue(main.findViewById(ViewIds.rl_vip).isShown());
        } finally {
            SettingsManager.isSyncing = false;
            SettingsManager.isLoaded = false;
        }
    }

    /** Job 48: the watch's ECG measurement reaches the main screen and is listed as today's report. */
    @Test
    public void theWatchsEcgMeasurementIsSavedAsTodaysReport() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(48);
        user.setLoginType(0);
        user.setEmail("ann@example.org");
        user.setFinishBaseSetting(true);
        SPUtils.put(RuntimeEnvironment.getApplication(), SPUtils.USER_INFO, new Gson().toJson(user));
        UserOperationManager.get().setServerUserInfo(user);
        shown(Robolectric.buildActivity(MainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the watch's ECG stream as it is posted: start, heart-rate values, end
        EventBus.getDefault().post(new EventMessage("receive_ecg_start"));
        EventBus.getDefault().post(new EventMessage("receive_ecg_data", 70));
        EventBus.getDefault().post(new EventMessage("receive_ecg_data", 75));
        EventBus.getDefault().post(new EventMessage("receive_ecg_end"));
        shadowOf(Looper.getMainLooper()).idle();

        EcgReportHistoryActivity history = shown(Robolectric.buildActivity(EcgReportHistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.ecg_list_recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        String time = ((TextView) list.getChildAt(0).findViewById(R.id.adapter_item_ecg_time)).getText().toString();
        assertTrue(time, time.startsWith(DateUtils.formatDate(new Date())));
    }
}
