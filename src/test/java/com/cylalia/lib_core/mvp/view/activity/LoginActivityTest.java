/*
 * Starts one StubServer per class and points the app at it through the api.server.url property.
 * Before each test it registers the test email with the code the server issued and gives the
 * active network the internet capability. The tests then drive LoginActivity through a correct and
 * a wrong password via loginWith, the forgotten-password path through InputAccountActivity, the
 * consent checkbox's stored flag, and a login with internet removed. waitFor polls the main looper
 * because the login reply is handled asynchronously.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import app.res.StringResourceIds;
import app.res.ViewIds;

import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.tool.Md5Utils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.server.StubServer;

import java.nio.file.Files;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/**
 * Email and password login against the replacement server: a known account opens the main
 * screen, a wrong password shows the code's error and stays.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String EMAIL = "ann@example.org";

    /**
     * Shared by every test in the class; startServer sets it and stopServer stops it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server gets a new temporary directory, and baseUrl is read only after start so the
        // property holds the address the server uses.
        server = StubServer.start(0, Files.createTempDirectory("server"));
        System.setProperty("api.server.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the stop so no later class reaches the stopped server
        // through it.
        System.clearProperty("api.server.url");
        server.stop();
    }

    @Before
    public void registerAccount() {
        // Requesting a verify code first makes the server hold one, which lastCode then returns
        // for the registration body.
        ApiRetrofit.getInstance().getApi().sendRegisterEmailVerifyCode(EMAIL, null).blockingFirst();
        // The body carries the MD5 of the password, not the plain text that loginWith types.
        String body = "{\"email\":\"" + EMAIL + "\",\"verifyCode\":\"" + server.lastCode(EMAIL)
                + "\",\"password\":\"" + Md5Utils.md5("secret1") + "\"}";
        ApiRetrofit.getInstance().getApi().registerEmail(RequestBody.create(MediaType.parse("application/json"), body)).blockingFirst();
        // Gives the active network the INTERNET capability; the offline test replaces this with an
        // empty capability set.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
    }

    /**
     * Checks the condition up to 200 times, sleeping 25 ms and running queued main-looper work
     * between checks, so it gives up after about 5 s without failing and leaves the verdict to the
     * caller's assertion.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private LoginActivity loginWith(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs the screen's delayed startup work before the fields are filled in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // outside China the screen starts on the email code login; the switch gives the password one
        login.findViewById(ViewIds.tv_change_login).performClick();
        ((EditText) login.findViewById(ViewIds.login_edt_username)).setText(EMAIL);
        ((EditText) login.findViewById(ViewIds.login_edt_password)).setText(password);
        ((CheckBox) login.findViewById(ViewIds.cb_agree)).setChecked(true);
        // Returns without waiting; each caller chooses what to wait for.
        login.findViewById(ViewIds.login_button).performClick();
        return login;
    }

    @Test
    public void aKnownAccountOpensTheMainScreen() throws Exception {
        LoginActivity login = loginWith("secret1");
        // A successful login finishes the screen, so isFinishing serves as the wait condition.
        waitFor(login::isFinishing);

        assertTrue(login.isFinishing());
        // Started activities are drained in order until MainActivity's turns up, since others may
        // start before it; next ends null if none matches.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(next);
    }

    /** The password reset (InputAccountActivity, then the code and the new password) signs in: the main screen opens. */
    @Test
    public void aPasswordResetOpensTheMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(ViewIds.tv_change_login).performClick();
        login.findViewById(ViewIds.login_to_forget).performClick();
        // The reset screen is started for a result; type 3 on its intent is what the next
        // assertion requires.
        Intent reset = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(InputAccountActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals(3, reset.getIntExtra("type", 0));

        // A RESULT_OK with no data is enough for the login screen to finish and open MainActivity.
        shadowOf(login).receiveResult(reset, Activity.RESULT_OK, null);

        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** The consent given on the login screen is kept where the app reads it at its next start. */
    @Test
    public void theConsentIsKept() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(ViewIds.cb_agree)).setChecked(true);
        // The flag is stored under init_privacy_policy as soon as the box is checked, without
        // pressing login.
        assertTrue((Boolean) SPUtils.get(login, "init_privacy_policy", false));
    }

    @Test
    public void offlineTheLoginSaysSoAndHidesItsSpinner() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A capabilities object without INTERNET replaces the one registerAccount set.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        LoginActivity login = loginWith("secret1");

        // No waiting is done here: the toast and the hidden dialog are checked right after the
        // click.
        assertEquals(login.getString(StringResourceIds.string_connect_net), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aWrongPasswordShowsThePasswordError() throws Exception {
        String expected = RuntimeEnvironment.getApplication().getString(StringResourceIds.string_password_error);
        LoginActivity login = loginWith("wrong-one");
        // Waits until the latest toast equals the app's own password-error string.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        // The screen stays open after the rejected password.
        assertTrue(!login.isFinishing());
    }
}
