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

import app.res.ViewIds;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.server.StubServer;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Registering by email against the replacement server: the code the server issues, the password
 * typed twice; the new account is signed in and the screen closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterOrForgetEmailActivityTest {
    private static final String EMAIL = "bob@example.org";

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0, Files.createTempDirectory("server"));
        // MyApp.onCreate points the app at the server (ApiRetrofit.init reads the setting)
        System.setProperty("api.server.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("api.server.url");
        server.stop();
        // the registered user has no birthday: left signed in, it stops a later watch test's sync at the profile
        UserOperationManager.get().resetUserInfo();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static RegisterOrForgetEmailActivity openRegister() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterOrForgetEmailActivity.class)
                .putExtra("type", RegisterOrForgetEmailActivity.TYPE_REGISTER_EMAIL);
        // The screen sends only when the device is online.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        RegisterOrForgetEmailActivity register = Robolectric.buildActivity(RegisterOrForgetEmailActivity.class, intent).setup().get();
        // a tap within half a second of the clock's start would count as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return register;
    }

    /** The sent code starts the countdown; a wrong code is told and the loading dialog closes. */
    @Test
    public void theSentCodeCountsDownAndAWrongCodeIsTold() throws Exception {
        RegisterOrForgetEmailActivity register = openRegister();
        // the clock starts again with each test, the last tap's time stays: tap a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) register.findViewById(ViewIds.register_edt)).setText("carol@example.org");
        register.findViewById(ViewIds.register_verification_code_captcha).performClick();
        waitFor(() -> !register.findViewById(ViewIds.register_verification_code_captcha).isEnabled());
        assertFalse(register.findViewById(ViewIds.register_verification_code_captcha).isEnabled());

        ((EditText) register.findViewById(ViewIds.register_password_edt)).setText("secret1");
        ((EditText) register.findViewById(ViewIds.register_password_edt2)).setText("secret1");
        ((EditText) register.findViewById(ViewIds.register_verification_code_edt)).setText(server.lastCode("carol@example.org") + "9");
        ((CheckBox) register.findViewById(ViewIds.cb_agree)).setChecked(true);
        register.findViewById(ViewIds.register_next_button).performClick();
        String wrongCode = register.getString(com.cylalia.lib_core.R.string.string_verification_code_error);
        waitFor(() -> wrongCode.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(wrongCode, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(register.isFinishing());
    }

    @Test
    public void anEmailAccountRegistersWithTheIssuedCodeAndIsSignedIn() throws Exception {
        RegisterOrForgetEmailActivity register = openRegister();

        ((EditText) register.findViewById(ViewIds.register_edt)).setText(EMAIL);
        register.findViewById(ViewIds.register_verification_code_captcha).performClick();
        waitFor(() -> server.lastCode(EMAIL) != null);
        String code = server.lastCode(EMAIL);
        assertNotNull(code);

        ((EditText) register.findViewById(ViewIds.register_password_edt)).setText("secret1");
        ((EditText) register.findViewById(ViewIds.register_password_edt2)).setText("secret1");
        ((EditText) register.findViewById(ViewIds.register_verification_code_edt)).setText(code);
        ((CheckBox) register.findViewById(ViewIds.cb_agree)).setChecked(true);
        register.findViewById(ViewIds.register_next_button).performClick();
        waitFor(register::isFinishing);

        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(EMAIL, UserOperationManager.get().getServerUserInfo().getEmail());
    }
}
