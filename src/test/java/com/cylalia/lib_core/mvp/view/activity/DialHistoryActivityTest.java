/*
 * Seeds a StubServer with two free faces, registers and logs in a user, and records one install
 * (face 102) through dialInstallSucceedUpload, all in setUp. Trampoline schedulers make each
 * blockingFirst return only after the server has replied. The test then opens the history screen
 * and expects just that face, with the empty view hidden. tearDown clears the user, scheduler
 * plugins and server property, restores BASE_URL to BASE_URL1, and stops the server.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.server.StubServer;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.nio.file.Files;
import java.nio.file.Path;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The history: the screen lists the watch faces the signed-in user installed. */
@RunWith(RobolectricTestRunner.class)
public class DialHistoryActivityTest {

    private StubServer server;

    /**
     * Builds a JSON request body with a UTF-8 media type for the register, login and upload calls.
     */
    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        Path data = Files.createTempDirectory("history");
        Path faces = Files.createDirectories(data.resolve("watchfaces"));
        // Two faces are seeded, so a count of 1 shows the history holds installed faces rather
        // than every face on the server.
        Files.writeString(faces.resolve("101.json"), "{\"id\":101,\"name\":\"Classic\",\"amount\":0,\"free\":true}");
        Files.writeString(faces.resolve("102.json"), "{\"id\":102,\"name\":\"Sport\",\"amount\":0,\"free\":true}");
        server = StubServer.start(0, data);
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());

        Api api = ApiRetrofit.getInstance().getApi();
        String email = "ida@example.org";
        // The verify code comes back from the stub through lastCode. It must be requested before
        // registerEmail, or lastCode has nothing for this email.
        api.sendRegisterEmailVerifyCode(email, 1).blockingFirst();
        api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + server.lastCode(email) + "\",\"app\":1}")).blockingFirst();
        UserOperationManager.get().setServerUserInfo(api.loginEmail(json(
                "{\"email\":\"" + email + "\",\"password\":\"secret1\"}")).blockingFirst().getData());
        // The upload uses the token of the user stored on the line above, so this call must come
        // after setServerUserInfo.
        api.dialInstallSucceedUpload(UserOperationManager.get().getToken(), json("{\"watchFaceNo\":102}")).blockingFirst();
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
    public void theHistoryListsTheInstalledFaces() {
        DialHistoryActivity screen = Robolectric.buildActivity(DialHistoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView list = screen.findViewById(R.id.rv_list);
        // Exactly one row, for face 102 out of the two seeded faces.
        assertEquals(1, list.getAdapter().getItemCount());
        // The empty placeholder is set to INVISIBLE, not GONE, once the list has data.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rl_empty).getVisibility());
    }
}
