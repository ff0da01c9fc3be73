/*
 * Drives the mail binding screen end to end against a local StoreServer. The test signs a user in,
 * stores a shop id, a merchant id and a bound watch address in preferences, and marks the active
 * network as having internet, all before the screen is built. It then enters a mail, taps the code
 * button, reads back the code the server issued for that mail, and taps next. tearDown stops the
 * server and clears NumberUtils' static last-tap time, so the tap guard starts free in the next
 * test.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.lang.reflect.Field;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.res.ViewIds;

/** The Amazon mail binding asks the server for a code to the e-mail and binds it with that code. */
@RunWith(RobolectricTestRunner.class)
public class AmazonBindMailActivityTest {
    /**
     * Set by the test and stopped in tearDown.
     */
    private StoreServer store;

    @After
    public void tearDown() throws Exception {
        // Stopped first, then the tap guard is cleared, so the next test finds neither a running
        // server nor a stale tap time.
        store.stop();
        forgetLastTap();
    }

    /** The code button takes no double tap; the last tap's time outlives a test, whose clock starts again. */
    private static void forgetLastTap() throws Exception {
        // The last-tap time is a private static field, reached only by reflection.
        Field lastTap = NumberUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        // The target is null because the field is static. With 0 here and the one-second idle in
        // the test, the first tap lands 1000 ms after it, past the half-second window.
        lastTap.setLong(null, 0);
    }

    @Test
    public void theCodeSentToTheMailBindsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Also cleared at the start, since tearDown of another test class may have left a tap time
        // behind.
        forgetLastTap();
        store = new StoreServer();
        // The final check reads the mail from the signed-in user that UserOperationManager holds.
        store.signIn("amy@example.org");
        SPUtils.edit(app).putString("amz_shop_id", "12").putString("amz_merchant_id", "34")
                .putString(SPUtils.KEY_BIND_ADDRESS, "C0:FF:EE:00:00:63").apply();
        // The active network gets a capability set with NET_CAPABILITY_INTERNET, so the screen's
        // connectivity checks see it online.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        AmazonBindMailActivity screen = Robolectric.buildActivity(AmazonBindMailActivity.class).setup().get();
        // a tap within half a second of the clock's start would count as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ((EditText) screen.findViewById(ViewIds.register_edt)).setText("shop@example.org");
        // The code request; afterwards the tv_trash view must be visible.
        screen.findViewById(ViewIds.register_verification_code_captcha).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.tv_trash).getVisibility());
        ((EditText) screen.findViewById(ViewIds.register_verification_code_edt))
                .setText(store.server.lastCode("amazon:shop@example.org"));
        // The code is the one the server last issued under the prefixed mail key, so a wrong key
        // would bind with a code the server rejects.
        screen.findViewById(ViewIds.amz_next).performClick();

        // A successful bind finishes the screen with RESULT_OK and sets the user's mail to the
        // bound one.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("shop@example.org", UserOperationManager.get().getServerUserInfo().getEmail());
    }
}
