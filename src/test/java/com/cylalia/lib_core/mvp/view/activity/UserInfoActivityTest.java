/*
 * Drives the profile screen against a StubServer on a free port. setUp points ApiRetrofit at the
 * server through the api.server.url property and makes RxJava's io and main schedulers run inline.
 * It then registers and logs in a user through the Api calls, puts that user into
 * UserOperationManager and stores a profile for the user on the server. The test checks that the
 * screen shows that profile, edits the name through its dialog, saves, and reads the user back
 * from the server; tearDown undoes each piece of global state that setUp changed.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.nio.file.Files;
import java.time.Duration;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The profile screen against the replacement server, a registered user signed in. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Started fresh for each test on a port the system picks (port 0), with its data in a new temp
     * directory.
     */
    private StubServer server;
    private Api api;
    private String token;

    /**
     * Wraps a JSON string as a UTF-8 request body for the Api methods that take one.
     */
    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        server = StubServer.start(0, Files.createTempDirectory("profile"));
        System.setProperty("api.server.url", server.baseUrl());
        // Must come after the property is set, because the Api built here is the one the screen's
        // calls use.
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        api = ApiRetrofit.getInstance().getApi();
        // Trampoline runs scheduled work on the calling thread, so network calls and their
        // callbacks finish before the test's next line runs.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        String email = "ada@example.org";
        api.sendRegisterEmailVerifyCode(email, 1).blockingFirst();
        // The server issues a code for the address, and lastCode reads it back so the registration
        // passes the code check.
        api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + server.lastCode(email) + "\",\"app\":1}")).blockingFirst();
        ServerUserInfo user = api.loginEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\"}"))
                .blockingFirst().getData();
        UserOperationManager.get().setServerUserInfo(user);
        token = user.getToken();
        // the profile the server holds, set from another phone
        api.updateUser(token, json("{\"name\":\"Ada\",\"gender\":0,\"birthday\":\"1990-05-06\",\"height\":181,\"weight\":70}"))
                .blockingFirst();
    }

    @After
    public void tearDown() {
        UserOperationManager.get().resetUserInfo();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        // BASE_URL is static and outlives this test, so it is put back to BASE_URL1 before the
        // server stops.
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    private static String text(UserInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth-first and returns the first EditText it meets, or null if there
     * is none. This reaches the dialog's input field without knowing its id.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheServersProfileAndSavesANewName() {
        // the screen saves only when the device is online
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Marks the active network as having internet, since the screen saves only when online.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // a tap within half a second of the clock's start would count as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Ada", text(activity, R.id.user_info_name));
        assertEquals("181", text(activity, R.id.user_info_height));
        assertEquals("70", text(activity, R.id.user_info_weight));
        assertEquals("1990-05-06", text(activity, R.id.user_info_birth));
        // Gender 0 from the server is shown as the Female string.
        assertEquals(activity.getString(R.string.Female), text(activity, R.id.user_info_sex));

        activity.findViewById(R.id.user_info_name_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("Ada L.");
        // Confirming the dialog changes only the screen's copy of the name; the toolbar's right
        // button is what sends it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.toolbar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The user is read straight from the server, so the assertion proves the save reached it.
        ServerUserInfo saved = api.findCurrentUser(token).blockingFirst().getData();
        assertEquals("Ada L.", saved.getName());
        // the age the birthday gives is kept with it
        assertEquals(java.time.Year.now().getValue() - 1990, saved.getAge());
        // The screen closes itself after the save.
        assertTrue(activity.isFinishing());
    }
}
