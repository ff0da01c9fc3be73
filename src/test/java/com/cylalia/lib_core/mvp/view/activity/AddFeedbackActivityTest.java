/*
 * Drives the feedback flow end to end against a StubServer. setUp starts the server, points
 * ApiRetrofit at it and makes Rx synchronous. It then registers and logs in a user through the
 * real Api calls, storing the login data in UserOperationManager. The test opens the add screen
 * from the list's toolbar, writes a text, ticks the log box and sends. It reads the feedback back
 * through queryFeedback and checks for an uploaded file under the server's logs directory.
 * tearDown signs out and restores the globals.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import app.res.ViewIds;

import com.cylalia.lib_core.bean.help.FeedbackInfo;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.server.StubServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A feedback written from the feedback list, sent with the app's log to the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AddFeedbackActivityTest {

    private StubServer server;
    private Path data;
    private Api api;

    /**
     * Wraps a JSON string as an application/json request body for the register and login calls.
     */
    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        data = Files.createTempDirectory("feedback");
        server = StubServer.start(0, data);
        // The property is set from the running server's address before ApiRetrofit.init is called.
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        api = ApiRetrofit.getInstance().getApi();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        String email = "eve@example.org";
        // Registration takes the code the server issued; lastCode reads it back for this address
        // so the register body can carry it.
        api.sendRegisterEmailVerifyCode(email, 1).blockingFirst();
        api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + server.lastCode(email) + "\",\"app\":1}")).blockingFirst();
        // The login reply's data becomes the current user, whose token the screens and
        // queryFeedback use.
        UserOperationManager.get().setServerUserInfo(api.loginEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\"}"))
                .blockingFirst().getData());
    }

    @After
    public void tearDown() {
        UserOperationManager.get().resetUserInfo();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    @Test
    public void aFeedbackWithTheLogReachesTheServerAndTheList() throws Exception {
        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        list.findViewById(ViewIds.toolbar_right).performClick();
        assertEquals(AddFeedbackActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // The add screen is built directly, without the list's intent, since the assertion above
        // only checks that intent's target.
        AddFeedbackActivity add = Robolectric.buildActivity(AddFeedbackActivity.class).setup().get();
        ((EditText) add.findViewById(ViewIds.et_input)).setText("The step count stops at night");
        ((CheckBox) add.findViewById(ViewIds.cb_log)).setChecked(true);
        add.findViewById(ViewIds.btn_opt).performClick();

        // isFinishing shows the screen closed itself after sending. Because Rx runs in place, the
        // upload has already completed by this line.
        assertTrue(add.isFinishing());
        List<FeedbackInfo> sent = api.queryFeedback(UserOperationManager.get().getToken(), 1, 10).blockingFirst().getData().getList();
        assertEquals("The step count stops at night", sent.get(0).getContent());
        // A positive lastTime shows the server stamped the stored entry.
        assertTrue(sent.get(0).getLastTime() > 0);
        // the log file went to the server's log uploads
        assertTrue(Files.list(data.resolve("logs")).findAny().isPresent());
    }
}
