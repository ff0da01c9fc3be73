/*
 * Checks the medal screen against a stub server. The test registers and signs in a user through
 * the real API client, uploads four medal records with that user's token, then opens the screen.
 * Earned medals are drawn at full alpha and unearned ones dimmer. A tap on an earned medal opens a
 * dialog with how many times it was earned. RxJava's IO and main-thread schedulers are swapped for
 * trampolines, so each request finishes on the test thread before the next step.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.nio.file.Files;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The medal list shows the medals the server holds for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MedalListActivityTest {

    private StubServer server;
    private Api api;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // The stub server serves from a fresh temp directory. Its base URL goes into the system
        // property before ApiRetrofit.init is called.
        server = StubServer.start(0, Files.createTempDirectory("medal"));
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        api = ApiRetrofit.getInstance().getApi();
        // A trampoline runs work at once on the calling thread, so blockingFirst returns directly
        // and the screen's loads are done when setup() returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Undoes the signed-in user, the scheduler hooks and the property, and sets BASE_URL back
        // to BASE_URL1, so a later test does not reach this stopped server.
        UserOperationManager.get().resetUserInfo();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }

    @Test
    public void theServersMedalsShowEarnedAndATapShowsTheirCount() {
        String email = "medal@example.com";
        // Registration needs the code the server issued for this address, and lastCode reads it
        // back from the stub.
        api.sendRegisterEmailVerifyCode(email, 1).blockingFirst();
        api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + server.lastCode(email) + "\",\"app\":1}")).blockingFirst();
        ServerUserInfo user = api.loginEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\"}"))
                .blockingFirst().getData();
        // This user is stored before the screen is built, which is when the screen loads its
        // medals.
        UserOperationManager.get().setServerUserInfo(user);
        // 101 (event) earned twice, 201 (sport, metric) once; 202 in imperial units does not count in metric
        api.uploadMedal(user.getToken(), json("["
                + "{\"type\":1,\"iconId\":101,\"sportType\":0,\"unitType\":0,\"dateTime\":\"2026-05-01\",\"recordTime\":1777593600000},"
                + "{\"type\":1,\"iconId\":101,\"sportType\":0,\"unitType\":0,\"dateTime\":\"2026-05-02\",\"recordTime\":1777680000000},"
                + "{\"type\":2,\"iconId\":201,\"sportType\":0,\"unitType\":0,\"dateTime\":\"2026-05-02\",\"recordTime\":1777680000000},"
                + "{\"type\":2,\"iconId\":202,\"sportType\":0,\"unitType\":1,\"dateTime\":\"2026-05-02\",\"recordTime\":1777680000000}]"))
                .blockingFirst();

        MedalListActivity activity = Robolectric.buildActivity(MedalListActivity.class).setup().get();
        RecyclerView sections = activity.findViewById(R.id.rcy_medal_list);
        // There are four sections in all. Only the first two, event then sport, are checked below.
        assertEquals(4, sections.getAdapter().getItemCount());
        RecyclerView event = sections.getChildAt(0).findViewById(R.id.rcy_medal);
        RecyclerView sport = sections.getChildAt(1).findViewById(R.id.rcy_medal);
        assertEquals(1f, event.getChildAt(0).findViewById(R.id.iv_img).getAlpha(), 0f);
        assertEquals(1f, sport.getChildAt(0).findViewById(R.id.iv_img).getAlpha(), 0f);
        // The second sport medal is dimmed because 202 was uploaded with unitType 1, which does
        // not count in metric.
        assertTrue(sport.getChildAt(1).findViewById(R.id.iv_img).getAlpha() < 1f);

        event.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The count is 2 because medal 101 was uploaded twice.
        assertEquals(activity.getString(R.string.st_medal_count, 2),
                ((TextView) dialog.findViewById(R.id.tv_value)).getText().toString());
        // a medal not earned takes no tap
        sport.getChildAt(1).performClick();
        // The latest dialog is still the same object, so the tap opened none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
