package com.cylalia.lib_core.mvp.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.server.StubServer;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.nio.file.Files;
import java.nio.file.Path;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import static org.robolectric.Shadows.shadowOf;

/**
 * The store tests' server: the replacement server on a data folder, the app pointed at it, a
 * registered user signed in (UserOperationManager holds the token) and Rx run in place.
 */
public final class StoreServer {

    public final Path dataDir;
    public final StubServer server;
    public final Api api;

    public StoreServer() throws Exception {
        this(true);
    }

    /** With rxInPlace false, Rx keeps its own threads (the timing of a watch's link needs them). */
    public StoreServer(boolean rxInPlace) throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        dataDir = Files.createTempDirectory("store");
        server = StubServer.start(0, dataDir);
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        api = ApiRetrofit.getInstance().getApi();
        if (rxInPlace) {
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
            RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        }
    }

    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }

    /** Registers and signs in a user; the app then sends its token. */
    public ServerUserInfo signIn(String email) {
        api.sendRegisterEmailVerifyCode(email, 1).blockingFirst();
        api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + server.lastCode(email) + "\",\"app\":1}")).blockingFirst();
        ServerUserInfo user = api.loginEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\"}"))
                .blockingFirst().getData();
        UserOperationManager.get().setServerUserInfo(user);
        return user;
    }

    /** The phone is online: the app checks for a network before it binds a watch. */
    public static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
    }

    /**
     * Signs out as the app does (the stored user goes too: the app's one-per-process BleManager reads
     * it back through the context of the test that made it, and restores it on a later test's sync).
     */
    public void stop() {
        UserOperationManager.get().clearAccountData();
        UserOperationManager.get().resetUserInfo();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }
}
