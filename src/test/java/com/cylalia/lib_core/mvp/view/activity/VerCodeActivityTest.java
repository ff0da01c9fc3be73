/*
 * Checks the password reset's code step: a wrong code gets the error toast and opens nothing, and
 * the code the server last issued opens ResetPwdActivity. One StubServer serves the whole class,
 * and before each test an account for EMAIL is registered for the reset to work on. The screen's
 * requests run on background threads, so the test polls with waitFor and runs the main looper
 * between short sleeps.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.res.ViewIds;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.tool.Md5Utils;
import com.cylalia.server.StubServer;

import java.nio.file.Files;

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
import org.robolectric.shadows.ShadowToast;

/** The password reset's code screen (type 3, email) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class VerCodeActivityTest {
    private static final String EMAIL = "dan@example.org";

    /**
     * Static because startServer starts it once and every test in the class shares it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0, Files.createTempDirectory("server"));
        System.setProperty("api.server.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("api.server.url");
        server.stop();
    }

    @Before
    public void registerAccount() {
        ApiRetrofit.getInstance().getApi().sendRegisterEmailVerifyCode(EMAIL, null).blockingFirst();
        String body = "{\"email\":\"" + EMAIL + "\",\"verifyCode\":\"" + server.lastCode(EMAIL)
                + "\",\"password\":\"" + Md5Utils.md5("secret1") + "\"}";
        ApiRetrofit.getInstance().getApi().registerEmail(RequestBody.create(MediaType.parse("application/json"), body)).blockingFirst();
    }

    /**
     * Polls up to 400 times at 25 ms each, about 10 s in all, and idles the main looper every
     * round so posted callbacks and toasts run. It returns quietly on timeout, which leaves the
     * asserts after it to fail.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aWrongCodeIsToldAndTheRightOneLeadsToTheNewPassword() throws Exception {
        // This is the registration's code; the screen asks for a new one when it opens, and that
        // difference is what the wait below looks for.
        String code = server.lastCode(EMAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerCodeActivity.class)
                .putExtra("type", 3).putExtra("content", EMAIL);
        VerCodeActivity screen = Robolectric.buildActivity(VerCodeActivity.class, intent).setup().get();
        // the new code is issued before its answer reaches the screen: a check sent in between
        // can be answered first, and the later "sent" toast would hide the wrong code's
        String sent = screen.getString(R.string.string_verification_code_is_send_to_email);
        waitFor(() -> server.lastCode(EMAIL) != null && !server.lastCode(EMAIL).equals(code)
                && sent.equals(ShadowToast.getTextOfLatestToast()));

        // the field takes six digits
        ((EditText) screen.findViewById(ViewIds.vet1)).setText("000000".equals(server.lastCode(EMAIL)) ? "111111" : "000000");
        screen.findViewById(ViewIds.btn_opt).performClick();
        String wrong = screen.getString(R.string.string_verification_code_error);
        waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(wrong, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(ViewIds.vet1)).setText(server.lastCode(EMAIL));
        screen.findViewById(ViewIds.btn_opt).performClick();
        // peek leaves the intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ResetPwdActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
