/*
 * Starts the stub server before each test and points the app's own Retrofit client at it through
 * the system property api.server.url. Calls then go through the Api interface and wait with
 * blockingFirst. The tests compare the server's result codes and data, and read its state through
 * lastCode, dataDir and store. After each test the property and the client's static BASE_URL are
 * reset and the server is stopped. The last test uses reflection to check that every GET or POST
 * path in Api appears in Routes.TABLE.
 */
package com.cylalia.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.ServerStepBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.VipOrderRequest;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The replacement server's rules, called through the app's own Retrofit client, pointed at the
 * server by the setting api.server.url.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StubServerTest {

    private StubServer server;
    private Api api;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which baseUrl then reports; the new temporary
        // directory gives each test an empty data store.
        server = StubServer.start(0, Files.createTempDirectory("server"));
        // The property is set before ApiRetrofit.init, so the client built there uses the stub's
        // address.
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        api = ApiRetrofit.getInstance().getApi();
    }

    @After
    public void stop() {
        System.clearProperty("api.server.url");
        // Puts the static address back to BASE_URL1, so a client made later doesn't keep the
        // address of the server stopped next.
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    private static RequestBody json(String text) {
        // Sends the text as a JSON request body, the way the app's endpoints expect it.
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }

    private BaseEntity<ServerUserInfo> register(String email, String code) {
        // The email and code are pasted into the JSON unescaped, so they must not contain quotes
        // or backslashes.
        return api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\"" + code + "\",\"app\":1}"))
                .blockingFirst();
    }

    private String login(String email, String password) {
        BaseEntity<ServerUserInfo> r = api.loginEmail(json("{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}")).blockingFirst();
        // A failure comes back as the text "code N", so a single assertEquals can check either a
        // token or a result code.
        return r.isSuccess() ? r.getData().getToken() : "code " + r.getCode();
    }

    @Test
    public void registrationNeedsTheIssuedCodeAndLoginTheRightPassword() {
        String email = "ann@example.org";
        assertTrue(api.sendRegisterEmailVerifyCode(email, 1).blockingFirst().isSuccess());
        // The server keeps the last code it issued for each email, so the test can read it instead
        // of receiving an email.
        String code = server.lastCode(email);
        assertNotNull(code);

        // Any six digits other than the issued code serve as a wrong code.
        String wrong = code.equals("000000") ? "111111" : "000000";
        // Result code 8 is a wrong verify code; the account is not created.
        assertEquals(8, register(email, wrong).getCode());
        BaseEntity<ServerUserInfo> registered = register(email, code);
        assertTrue(registered.isSuccess());
        assertEquals(email, registered.getData().getEmail());
        // the email is taken now
        assertEquals(3, api.sendRegisterEmailVerifyCode(email, 1).blockingFirst().getCode());

        // Result code 9 is a wrong password.
        assertEquals("code 9", login(email, "wrong"));
        String token = login(email, "secret1");
        assertEquals(email, api.findCurrentUser(token).blockingFirst().getData().getEmail());
        // Result code 402 is an unknown token.
        assertEquals(402, api.findCurrentUser("not-a-token").blockingFirst().getCode());
    }

    private String account() {
        api.sendRegisterEmailVerifyCode("bo@example.org", 1).blockingFirst();
        // The same email can be registered in each test, because each test starts a new server
        // with an empty directory.
        return register("bo@example.org", server.lastCode("bo@example.org")).getData().getToken();
    }

    @Test
    public void uploadedStepsComeBack() {
        String token = account();
        // The registration time is used as the start of the query range, so the record uploaded
        // next falls inside it.
        String since = api.findCurrentUser(token).blockingFirst().getData().getRegisterTime();
        BaseEntity<Boolean> up = api.uploadStepData(token,
                json("[{\"dateTime\":\"2026-12-01\",\"step\":4321,\"distance\":3000,\"calories\":120,\"details\":\"[]\"}]")).blockingFirst();
        assertTrue(up.getData());

        List<ServerStepBean> steps = api.updateStepData(token, since, 0).blockingFirst().getData();
        assertEquals(1, steps.size());
        assertEquals("2026-12-01", steps.get(0).getDateTime());
        assertEquals(4321, steps.get(0).getStep());
    }

    @Test
    public void ordersStayUnpaid() {
        String token = account();
        // Creating the order returns its trade number, which the state query then looks up.
        String tradeNo = api.payWXCreate(token, json("{\"watchFaceNo\":\"f1\",\"payType\":1}")).blockingFirst().getData().getOutTradeNo();
        BaseEntity<PayState> state = api.syncStateNew(token, json("{\"outTradeNo\":\"" + tradeNo + "\"}")).blockingFirst();
        assertTrue(state.isSuccess());
        // Status 0 is the state of an order that was never paid.
        assertEquals(0, state.getData().getStatus());
        VipTotal vip = api.queryVip(token, 1, 1).blockingFirst().getData();
        // No membership is granted, because the order stays unpaid.
        assertEquals(0, vip.getWatchFaceMember().getMembershipType());
        // An unknown trade number gives a failed result.
        assertFalse(api.syncStateNew(token, json("{\"outTradeNo\":\"nope\"}")).blockingFirst().isSuccess());
    }

    @Test
    public void aVipOrderAndAnAmazonFeedbackAreTakenAsTheAppSendsThem() throws Exception {
        String token = account();
        // Writing vip.json before the order defines card 2 with a discount amount of 30, which the
        // server reads when it takes the order.
        Files.writeString(server.dataDir.resolve("vip.json"), "[{\"id\":2,\"cardName\":\"Yearly\",\"cardDiscountAmount\":30}]");
        VipOrderRequest order = new VipOrderRequest();
        order.setMembershipCardId("2");
        order.setSource("Android");
        assertTrue(api.addOrder(token, json(new Gson().toJson(order))).blockingFirst().isSuccess());
        // The store is new for this test, so the first "order" record is the one just added.
        JsonObject kept = server.store.one("order", o -> true);
        // The card id is kept as itemId and the card's cardDiscountAmount as amount.
        assertEquals("2", kept.get("itemId").getAsString());
        assertEquals(30, kept.get("amount").getAsInt());

        AmazonFeedbackReq feedback = new AmazonFeedbackReq();
        feedback.setOrderId("111-2222222-3333333");
        feedback.setProblemDesc("The strap broke");
        assertTrue(api.addFeedBack(token, json(new Gson().toJson(feedback))).blockingFirst().isSuccess());
    }

    @Test
    public void everyEndpointOfTheAppHasARoute() {
        for (Method m : Api.class.getDeclaredMethods()) {
            GET get = m.getAnnotation(GET.class);
            POST post = m.getAnnotation(POST.class);
            // A method without @GET is treated as POST; if it has neither annotation, its path
            // stays empty and the method is skipped.
            String verb = get != null ? "GET" : "POST";
            String path = get != null ? get.value() : post != null ? post.value() : "";
            if (path.isEmpty()) {
                continue; // @Url: an absolute address of another host
            }
            // Each row of Routes.TABLE holds the verb at [0] and the path at [1]; the failure
            // message names the missing route.
            assertTrue(verb + " " + path, Arrays.stream(Routes.TABLE).anyMatch(r -> r[0].equals(verb) && r[1].equals(path)));
        }
    }
}
