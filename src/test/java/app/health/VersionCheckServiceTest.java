/*
 * Points ApiRetrofit at a local MockWebServer through the api.server.url system property, then
 * calls VersionCheckService.checkVersionUpdate and blocks for its first result. Each test queues
 * one canned JSON reply. The first test reads back the recorded request and the mapped BaseEntity.
 * The second test checks that a 402 code reaches the caller as an unsuccessful entity and also
 * posts one EventMessage. Events are caught by registering the test itself on the default
 * EventBus, so setUp and tearDown must pair register with unregister.
 */
package app.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A repository call through Retrofit to a local HTTP server: the request the endpoint expects and
 * the answer mapped into the bean; an expired token (code 402) is announced on the EventBus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionCheckServiceTest {

    /**
     * A fresh local server for each test, shut down in tearDown.
     */
    private MockWebServer server;

    /**
     * Names of the EventMessages received during one test; each test instance starts with an empty
     * list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Set before ApiRetrofit.init so requests land on the local server under the /app-api/
        // prefix that the path assertion expects.
        System.setProperty("api.server.url", server.url("/app-api/").toString());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // The default EventBus is a process-wide singleton, so without this a later test's events
        // would also reach this instance.
        EventBus.getDefault().unregister(this);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        // Restores the static BASE_URL to BASE_URL1 as well as clearing the property, so later
        // tests don't reach the shut-down server.
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.shutdown();
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message.getName());
    }

    @SuppressWarnings("unchecked")
    private BaseEntity<ServerAppVersionBean> checkVersion() {
        return (BaseEntity<ServerAppVersionBean>) new VersionCheckService(RuntimeEnvironment.getApplication())
                .checkVersionUpdate("token-1", 7, "android", "en", "1.2.0")
                .blockingFirst();
    }

    @Test
    public void checkVersionUpdate_postsTheVersionAndMapsTheAnswer() throws Exception {
        server.enqueue(new MockResponse()
                .setHeader("Content-Type", "application/json")
                .setBody("{\"code\":200,\"success\":true,\"message\":\"ok\","
                        + "\"data\":{\"number\":12,\"content\":\"Fixes\"}}"));

        BaseEntity<ServerAppVersionBean> entity = checkVersion();

        // takeRequest returns the request the server recorded: the token travels as a header, and
        // app, platform and version travel as fields of the JSON body.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/app-api/app/check-update-version", request.getPath());
        assertEquals("token-1", request.getHeader("token"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals(7, body.getInt("app"));
        assertEquals("android", body.getString("platform"));
        assertEquals("1.2.0", body.getString("version"));

        assertTrue(entity.isSuccess());
        // The reply's number and content fields map onto the bean's getters, and a code of 200
        // posts no event.
        assertEquals(12, entity.getData().getNumber());
        assertEquals("Fixes", entity.getData().getContent());
        assertTrue(events.isEmpty());
    }

    @Test
    public void expiredToken_isAnnouncedAsLoginTokenFail() {
        server.enqueue(new MockResponse()
                .setHeader("Content-Type", "application/json")
                .setBody("{\"code\":402,\"success\":false,\"message\":\"token expired\"}"));

        BaseEntity<ServerAppVersionBean> entity = checkVersion();

        assertFalse(entity.isSuccess());
        // A 402 still arrives as an ordinary entity rather than an error, so blockingFirst returns
        // it; the expiry shows only as the single event.
        assertEquals(402, entity.getCode());
        assertEquals(1, events.size());
        assertEquals("login_token_fail", events.get(0));
    }
}
