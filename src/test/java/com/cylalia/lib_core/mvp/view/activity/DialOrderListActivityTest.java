/*
 * Shows the watch-face order list over a StubServer holding one paid face (202, amount 1999). The
 * test signs a user up and in, then creates an Alipay order through the app's own
 * PaymentRepository without paying it. It opens the list and expects a single row showing the
 * unpaid state and the amount. Trampoline schedulers in setUp make the server calls, and the
 * screen's loading, finish before the assertions. tearDown clears the user, scheduler plugins and
 * property, restores BASE_URL to BASE_URL1, and stops the server.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.health.PaymentRepository;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.server.StubServer;

import io.reactivex.Flowable;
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

/** The watch-face order list: the user's orders from the server, with their pay state. */
@RunWith(RobolectricTestRunner.class)
public class DialOrderListActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        Path data = Files.createTempDirectory("orders");
        Path faces = Files.createDirectories(data.resolve("watchfaces"));
        // amount 1999 is the value the order row later shows as 19.99.
        Files.writeString(faces.resolve("202.json"), "{\"id\":202,\"name\":\"Comet\",\"amount\":1999,\"currency\":\"$\"}");
        server = StubServer.start(0, data);
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        SPUtils.put(RuntimeEnvironment.getApplication(), "FIRMWARE_INFO", "FIRMWARE_CODE", "10");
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

    /**
     * Builds a JSON request body with a UTF-8 media type for register and login.
     */
    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }

    @Test
    public void theListShowsTheUsersFaceOrderUnpaid() {
        Api api = ApiRetrofit.getInstance().getApi();
        String email = "orders@example.com";
        // The verify code is requested first, so lastCode can return it for registerEmail.
        api.sendRegisterEmailVerifyCode(email, 1).blockingFirst();
        api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + server.lastCode(email) + "\",\"app\":1}")).blockingFirst();
        ServerUserInfo user = api.loginEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\"}"))
                .blockingFirst().getData();
        UserOperationManager.get().setServerUserInfo(user);
        // the app's own order call for face 202 (Alipay); nothing pays it
        ((Flowable<?>) new PaymentRepository(RuntimeEnvironment.getApplication())
                .createAliPayOrder(user.getToken(), 0, 10, 202, 1999, "mac")).blockingFirst();

        DialOrderListActivity list = Robolectric.buildActivity(DialOrderListActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // Measuring and laying out the list creates its row views, without which getChildAt(0)
        // returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);

        // The one order created above is the only row.
        assertEquals(1, rows.getAdapter().getItemCount());
        TextView state = rows.getChildAt(0).findViewById(R.id.tv_state);
        // The state text is the unpaid resource, because createAliPayOrder only makes the order.
        assertEquals(list.getString(R.string.string_pay_unpaid), state.getText().toString());
        // The row shows 1999 as ￥19.99.
        assertEquals("￥19.99", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
    }
}
