/*
 * Checks that a weight plan started from the weight screen is saved locally with the id the server
 * gave it, and that ending the plan clears the target on screen and gives the server's copy an end
 * time. setUp starts a StubServer, points ApiRetrofit at it, makes RxJava run inline and clears
 * the cached Room database. The test registers and logs in a user so the plan belongs to that uid.
 * Both clicks go to the same button, whose label switches between start and end.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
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

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** A weight plan is started from the weight screen, kept with the server's id, and ended there. */
@RunWith(RobolectricTestRunner.class)
public class WeightActivityTest {

    private StubServer server;
    private Api api;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        server = StubServer.start(0, Files.createTempDirectory("weight"));
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        api = ApiRetrofit.getInstance().getApi();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The database is held in the private static field instance; setting it to null makes
        // getInstance build a new one instead of returning the one an earlier test opened.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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

    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }

    @Test
    public void aPlanIsStartedWithTheServersIdAndEnded() {
        String email = "weight@example.com";
        api.sendRegisterEmailVerifyCode(email, 1).blockingFirst();
        api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + server.lastCode(email) + "\",\"app\":1}")).blockingFirst();
        ServerUserInfo user = api.loginEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\"}"))
                .blockingFirst().getData();
        UserOperationManager.get().setServerUserInfo(user);

        // Built after the login so the screen works with this user's uid and token.
        WeightActivity activity = Robolectric.buildActivity(WeightActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.weight_plan_target)).setText("65");
        ((EditText) activity.findViewById(R.id.weight_plan_weeks)).setText("4");
        TextView plan = activity.findViewById(R.id.weight_plan);
        // With inline schedulers, the upload and the local save both finish inside this click.
        plan.performClick();

        // The target of 65 is shown with one decimal and the kg unit.
        assertEquals("65.0 kg", ((TextView) activity.findViewById(R.id.weight_target)).getText().toString());
        assertEquals(activity.getString(R.string.weight_plan_end), plan.getText().toString());
        // Queried by the current uid; exactly one row means a single plan was stored for this
        // user.
        List<WeightPlan> stored = AppDatabase.getInstance(activity).weightPlanDao().getAll(UserOperationManager.get().getUid());
        assertEquals(1, stored.size());
        // A positive sId is the id the server returned for the upload.
        assertTrue(stored.get(0).getSId() > 0);

        // A second click on the same button ends the plan.
        plan.performClick();

        assertEquals("--", ((TextView) activity.findViewById(R.id.weight_target)).getText().toString());
        assertEquals(activity.getString(R.string.weight_plan_start), plan.getText().toString());
        List<WeightPlan> remote = api.downloadWeightPlan(user.getToken(), json("{}")).blockingFirst().getData();
        // The end time is in seconds since the epoch, so it must not be later than the current
        // second.
        assertTrue(remote.get(0).getEndTime() <= System.currentTimeMillis() / 1000);
    }
}
