/*
 * Builds MainActivity with adapter data and, depending on the test, a saved app config or a user
 * stored in preferences. The tests check tab switching, the member row on the mine tab, and the
 * handling of an ECG measurement's start and end events. Every activity is built through shown,
 * which records its controller so that tearDown can destroy it and then clear the user info both
 * in memory and in preferences. The member test also resets SettingsManager's static flags in a
 * finally block.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.res.ViewIds;

import app.health.MainRepository;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen: with the discover tab that the watch's adapter data allows, five tabs
 * (health, sport, discover, device, mine); selecting one shows its fragment's layout in the
 * container and hides the others.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Controllers of the activities built in the current test, destroyed in tearDown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Shown for this test only: destroyed after it, so it stays on no EventBus of a later test. */
    private <T extends Activity> T shown(ActivityController<T> screen) {
        screens.add(screen);
        // setup() runs the activity through create, start and resume before it is returned.
        return screen.setup().get();
    }

    @After
    public void tearDown() {
        screens.forEach(ActivityController::destroy);
        // Both the in-memory user and the stored USER_INFO are cleared, since the ECG test signs a
        // user in through preferences.
        UserOperationManager.get().resetUserInfo();
        SPUtils.remove(RuntimeEnvironment.getApplication(), SPUtils.USER_INFO);
    }

    @Test
    public void eachOfTheFiveTabsShowsItsFragment() {
        DeviceAdapterData adapterData = new DeviceAdapterData();
        // appFound set to true lets the discover tab in, which gives the five tabs checked below.
        adapterData.setAppFound(true);
        UserOperationManager.get().setDeviceAdapterData(adapterData);
        MainActivity main = shown(Robolectric.buildActivity(MainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TabLayout tabs = main.findViewById(ViewIds.tabLayout2);
        assertEquals(5, tabs.getTabCount());
        String[] expected = {"HealthFragment", "NewSportFragment2", "DiscoverFragment", "DeviceFragment", "MineFragment"};
        for (int i = 0; i < 5; i++) {
            // Each tab is selected in turn and the looper idled, so its fragment transaction is
            // committed before the checks.
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(ViewIds.container);
            Fragment visible = null;
            // Counts the visible fragments: a second visible one fails the "one tab at a time"
            // assertion, so all the others must be hidden.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    assertEquals("one tab at a time", null, visible);
                    visible = f;
                }
            }
            assertNotNull(shown);
            assertNotNull(expected[i], visible);
            assertEquals(expected[i], visible.getClass().getSimpleName());
            // isShown also requires every ancestor to be visible, so the fragment's view is really
            // on screen.
            assertTrue(visible.getView().isShown());
        }
    }

    @Test
    public void theServersMemberSwitchOffersVipAndMedals() {
        DeviceAdapterData adapterData = new DeviceAdapterData();
        adapterData.setAppFound(true);
        // appMember here and the config's member "Y" are the two switches this test turns on for
        // the VIP row.
        adapterData.setAppMember(true);
        UserOperationManager.get().setDeviceAdapterData(adapterData);
        AppConfigData config = new AppConfigData();
        config.setMember("Y");
        config.setTimestamp(System.currentTimeMillis());
        // The config is saved before the activity is built, so it is already there when the screen
        // starts.
        new MainRepository(RuntimeEnvironment.getApplication()).saveAppConfig(config);
        try {
            MainActivity main = shown(Robolectric.buildActivity(MainActivity.class));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((TabLayout) main.findViewById(ViewIds.tabLayout2)).getTabAt(4).select();
            // Tab 4 is mine, the fifth in the order health, sport, discover, device, mine.
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(SettingsManager.isLoaded);
            assertTrue(main.findViewById(ViewIds.rl_vip).isShown());
        } finally {
            // SettingsManager's flags are static, so they are reset even when an assertion fails,
            // which keeps later tests from starting in a loaded state.
            SettingsManager.isSyncing = false;
            SettingsManager.isLoaded = false;
        }
    }

    /**
     * On a TJD watch: the measurement's end keeps the main screen open and stores one report
     * whose waveform has a template pass (35 values and a 0) for each second measured.
     */
    @Test
    public void aTjdEcgEndKeepsTheMainScreenAndStoresTheMeasuredWaveform() throws InterruptedException {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Emptied tables make the report count below exactly the reports this test stored.
        db.clearAllTables();
        // Signs in uid 7 through stored preferences; the uid used for the query is read back from
        // UserOperationManager.
        SPUtils.put(RuntimeEnvironment.getApplication(), SPUtils.USER_INFO,
                "{\"loginType\":1,\"wxOpenid\":\"wx-ann\",\"uid\":7,\"finishBaseSetting\":true}");
        MainActivity main = shown(Robolectric.buildActivity(MainActivity.class));

        EventBus.getDefault().post(new EventMessage("receive_tjd_new_ecg_start"));
        // Three seconds pass between start and end, and the stored waveform holds one 36-value
        // template pass for each second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        EventBus.getDefault().post(new EventMessage("receive_tjd_new_ecg_end"));
        int uid = UserOperationManager.get().getUid();
        // Polls up to 100 times at 20 ms until a report exists for the user.
        for (int i = 0; i < 100 && db.ecgReportDao().getAll(uid).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(main.isFinishing());
        List<EcgReportData> reports = db.ecgReportDao().getAll(uid);
        assertEquals(1, reports.size());
        // 36 values per second (35 and a trailing 0) over 3 seconds gives 108 comma-separated
        // entries.
        assertEquals(3 * 36, reports.get(0).getDetails().split(",").length);
    }
}
