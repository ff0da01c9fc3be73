/*
 * Checks the user session singleton. A server user info set on it is read back through its
 * getters, and the logout sequence the screens use returns it to anonymous defaults and empties
 * the stored user record. AppUtils is initialised with the Robolectric application before each
 * test. Both tests reset the singleton at the end because it outlives a single test.
 */
package com.cylalia.lib_core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserOperationManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppUtils.init(context);
    }

    @Test
    public void signedInUserIsHeldUntilLogout() {
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(1001);
        user.setToken("tok");
        user.setLoginType(1);
        user.setWeight(72);
        // Stores a user record in preferences so the test can check afterwards that the logout
        // steps empty it.
        SPUtils.put(context, SPUtils.USER_INFO, "{\"uid\":1001}");
        UserOperationManager.get().setServerUserInfo(user);

        assertEquals(1001, UserOperationManager.get().getUid());
        assertEquals("tok", UserOperationManager.get().getToken());
        assertEquals(72, UserOperationManager.get().getWeight());
        assertFalse(UserOperationManager.get().isAnonymous());

        // Logout as the screens do it.
        UserOperationManager.get().clearAccountData();
        // The defaults expected below (uid -1, weight 60, empty token) all differ from the values
        // set above (1001, 72, "tok"), so each getter is shown to be reset rather than left over.
        UserOperationManager.get().resetUserInfo();

        assertEquals(-1, UserOperationManager.get().getUid());
        assertEquals("", UserOperationManager.get().getToken());
        assertEquals(60, UserOperationManager.get().getWeight());
        assertTrue(UserOperationManager.get().isAnonymous());
        assertEquals("", SPUtils.get(context, SPUtils.USER_INFO, ""));
    }

    @Test
    public void guestLoginCountsAsAnonymous() {
        ServerUserInfo guest = new ServerUserInfo();
        // Only the login type is set, and type 6 alone must make the user anonymous; no uid or
        // token is given.
        guest.setLoginType(6);
        UserOperationManager.get().setServerUserInfo(guest);
        assertTrue(UserOperationManager.get().isAnonymous());
        // Resets the singleton so a later test doesn't start with this guest signed in.
        UserOperationManager.get().resetUserInfo();
    }
}
