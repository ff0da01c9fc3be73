/*
 * Drives the launch screen with different stored user records and checks which screen it opens
 * once its delay has passed. Each test writes a user record and then calls routeFromSplash, which
 * builds a fresh splash and returns the class of the activity it started.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.tool.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The launcher routes by the stored user after its delay and closes. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String LOGIN = "com.cylalia.lib_core.mvp.view.activity.LoginActivity";
    private static final String MAIN = "com.cylalia.lib_core.mvp.view.activity.MainActivity";

    private static String routeFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused main looper by 2100 ms so that the delayed routing posted during
        // setup runs. With less time, nothing would be started yet and getNextStartedActivity
        // would return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutAStoredUserTheSplashOpensLogin() {
        assertEquals(LOGIN, routeFromSplash());
    }

    @Test
    public void anEmailUserNeedsItsPasswordStoredToGoToMain() {
        SPUtils.put(MyApp.getInstance(), SPUtils.USER_INFO,
                "{\"loginType\":0,\"email\":\"ann@example.org\",\"password\":\"5eb65d433a752f20d1da4eb86c784c8a\"}");
        assertEquals(MAIN, routeFromSplash());

        // Each call builds a new splash, so this second route reads the record as rewritten here,
        // with the password removed.
        SPUtils.put(MyApp.getInstance(), SPUtils.USER_INFO, "{\"loginType\":0,\"email\":\"ann@example.org\"}");
        assertEquals(LOGIN, routeFromSplash());
    }

    @Test
    public void aUserOfAnUnlistedLoginTypeIsSentToLogin() {
        SPUtils.put(MyApp.getInstance(), SPUtils.USER_INFO, "{\"loginType\":5,\"email\":\"ann@example.org\"}");
        assertEquals(LOGIN, routeFromSplash());
    }
}
