/*
 * Robolectric test of the settings screen's sign-out path. A StoreServer is built and signed in
 * before each test and stopped after it, and the bound-device flag and MAC are put in shared
 * preferences. The test taps the sign-out row, confirms in the dialog it raises, and drains the
 * main looper. It then checks that the token and stored MAC are empty and that the login screen
 * was started.
 */
package com.weldevo.zd.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.cylalia.lib_core.mvp.view.activity.LoginActivity;
import com.cylalia.lib_core.tool.SPUtils;
import com.weldevo.zd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen signs the user out, once confirmed, and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingActivityTest {

    private StoreServer store;

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        // The user is signed in before the screen opens, so the sign-out has a session to clear.
        store.signIn("out@example.org");
        // apply() updates the in-memory preferences at once, so the screen sees these values when
        // it opens.
        SPUtils.getEditor(RuntimeEnvironment.getApplication()).putBoolean("bind_device", true).putString("mac", "AA:BB:CC:DD:EE:FF").apply();
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void signingOutForgetsTheUserAndOpensTheLoginScreen() {
        ActivityController<MoreSettingActivity> controller = Robolectric.buildActivity(MoreSettingActivity.class).setup();
        MoreSettingActivity screen = controller.get();

        screen.findViewById(R.id.device_login_out_layout).performClick();
        // Sign-out runs only after the dialog's positive button is pressed. The row tap alone just
        // shows the dialog.
        ShadowDialog.getLatestDialog().findViewById(com.cylalia.lib_core.R.id.btn_pos).performClick();
        // Runs the work the confirmation posted to the main thread before the assertions read the
        // results.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", UserOperationManager.get().getToken());
        // The default passed is null. Getting "" back means the MAC was overwritten with an empty
        // string, not removed.
        assertEquals("", SPUtils.getString(RuntimeEnvironment.getApplication(), "mac", null));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        controller.destroy();
    }
}
