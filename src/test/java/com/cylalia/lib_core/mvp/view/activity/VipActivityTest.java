/*
 * Checks the membership screen for a user who has bought nothing: the not-member panel shows, the
 * member panel is hidden, the plan list holds the server's one plan and the pay button shows that
 * plan's price. setUp writes the plan file into the data directory before starting the server,
 * points ApiRetrofit at it and makes RxJava run inline. The test registers and logs in a fresh
 * user before building the screen, so the screen's first requests are made as that user.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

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

import java.nio.file.Files;
import java.nio.file.Path;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The membership screen of a user who has paid nothing: not a member, the server's plans on offer. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        Path dataDir = Files.createTempDirectory("vip");
        // One plan with currency "$" and discount amount 3, so the button is expected to read
        // app_pay_vip filled with "$3", with the currency before the amount.
        Files.writeString(dataDir.resolve("vip.json"),
                "[{\"id\":1,\"cardName\":\"Monthly\",\"currency\":\"$\",\"cardDiscountAmount\":3}]");
        server = StubServer.start(0, dataDir);
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        // With inline schedulers the screen's requests finish inside setup(), so the views can be
        // checked right after it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // The signed-in user lives in the UserOperationManager singleton and would carry over into
        // the next test.
        UserOperationManager.get().resetUserInfo();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        // Restores the static base URL so that later tests do not keep this server's address.
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }

    @Test
    public void aUserWhoPaidNothingIsNoMemberAndIsOfferedTheServersPlans() {
        Api api = ApiRetrofit.getInstance().getApi();
        String email = "vip@example.com";
        // Issues the code that lastCode reads back for the registration below.
        api.sendRegisterEmailVerifyCode(email, 1).blockingFirst();
        api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + server.lastCode(email) + "\",\"app\":1}")).blockingFirst();
        ServerUserInfo user = api.loginEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\"}"))
                .blockingFirst().getData();
        UserOperationManager.get().setServerUserInfo(user);

        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_not_vip).getVisibility());
        // The member panel is expected as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_is_vip).getVisibility());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rcy_vip)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.app_pay_vip, "$3"),
                ((Button) activity.findViewById(R.id.btn_vip)).getText().toString());
    }
}
