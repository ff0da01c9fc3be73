/*
 * Runs the dial market screen against a local server whose vip.json lists two membership plans,
 * with device data that switches on non-free faces and membership. setUp and tearDown set and undo
 * the same process-wide state as the other market tests, plus a static syncing flag. The test
 * finds the VIP fragment among the activity's fragments, checks that its list holds both plans and
 * that the pay button shows the second plan's currency and discount amount.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.mvp.view.activity.DialMarketActivity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.server.StubServer;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The market's VIP page: it offers the server's membership plans, the last one chosen for the pay button. */
@RunWith(RobolectricTestRunner.class)
public class DialVIPFragmentTest {

    /**
     * Started per test in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        Path data = Files.createTempDirectory("vip");
        // A JSON array of two plans; only the Yearly plan's currency "$" and discount amount 30
        // produce the "Pay $30" the test expects.
        Files.writeString(data.resolve("vip.json"), "[{\"id\":1,\"cardName\":\"Monthly\",\"currency\":\"$\",\"cardDiscountAmount\":3},"
                + "{\"id\":2,\"cardName\":\"Yearly\",\"currency\":\"$\",\"cardDiscountAmount\":30}]");
        server = StubServer.start(0, data);
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        // Inline schedulers let the plan request complete during activity setup.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        DeviceAdapterData device = new DeviceAdapterData();
        // Both feature flags are set on the device data installed for the screen; tearDown resets
        // it for later tests.
        device.setAppWatchFaceNonFree(true);
        device.setAppWatchFaceMember(true);
        UserOperationManager.get().setDeviceAdapterData(device);
        // A static flag, so tearDown must set it back to false or later tests would see it still
        // set.
        SettingsManager.isSyncing = true;
    }

    @After
    public void tearDown() {
        SettingsManager.isSyncing = false;
        UserOperationManager.get().resetDeviceAdapterData();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    @Test
    public void theVipPageOffersTheServersPlans() {
        DialMarketActivity screen = Robolectric.buildActivity(DialMarketActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();

        // Scans all fragments the activity holds; if several VIP fragments were present the last
        // would be kept, and none leaves page null so assertNotNull fails.
        DialVIPFragment page = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialVIPFragment) {
                page = (DialVIPFragment) f;
            }
        }
        assertNotNull(page);
        RecyclerView plans = page.getView().findViewById(R.id.rv_list);
        // Two rows, one per plan in vip.json.
        assertEquals(2, plans.getAdapter().getItemCount());
        // The button reflects the Yearly plan, the second and last entry, not the Monthly one.
        assertEquals("Pay $30", ((Button) page.getView().findViewById(R.id.btn_goto_pay)).getText().toString());
    }
}
