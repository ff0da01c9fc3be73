/*
 * Drives DeviceAdapterPresenter's unbind against a StoreServer where setUp binds a watch for the
 * signed-in user. The view is a dynamic proxy that logs every method name except getViewContext,
 * so each test checks which callback the presenter ends on. A second unbind, made after the first
 * has removed the binding, must report failure.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;

import com.cylalia.lib_core.http.bean.ServerUserInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import contract.DeviceAdapterView;
import mvp.contract.HealthDataView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device tab: unbinding the watch goes to the server, and the tab hears that the watch
 * is unbound (showHealthError) or that unbinding failed (showHealthBusy).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdapterPresenterTest {

    private StoreServer store;
    private final List<String> calls = new ArrayList<>();

    /** The tab as the presenter sees it: the calls it gets, by name. */
    private DeviceAdapterView tab() {
        // Both interfaces are listed so the proxy can be cast to either. getViewContext is
        // answered with the application, and every other method returns null after being logged.
        return (DeviceAdapterView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DeviceAdapterView.class, HealthDataView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getViewContext")) {
                        return RuntimeEnvironment.getApplication();
                    }
                    calls.add(method.getName());
                    return null;
                });
    }

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        ServerUserInfo user = store.signIn("ada@example.org");
        // Binds the watch through the API directly; blockingFirst waits for the server's reply, so
        // the binding exists before each test starts.
        store.api.bindDevice(user.getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                "{\"devicePlan\":3,\"number\":10,\"uuid\":\"u-1\",\"mac\":\"C0:11:22:33:44:55\",\"version\":\"1.0\"}"))
                .blockingFirst();
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void unbindingTheWatchTellsTheTabItIsUnbound() {
        new DeviceAdapterPresenter(tab()).unbindDevice();

        // Only the last logged call is compared, so any earlier calls in the log do not affect the
        // result.
        assertEquals(List.of("showHealthError"), calls.subList(calls.size() - 1, calls.size()));
    }

    @Test
    public void unbindingWithNoWatchBoundTellsTheTabItFailed() {
        new DeviceAdapterPresenter(tab()).unbindDevice();
        // Clearing drops the first unbind's calls, so the assertion below sees only the second
        // unbind, which finds no watch bound.
        calls.clear();

        new DeviceAdapterPresenter(tab()).unbindDevice();

        // The whole list is compared, so the failed unbind must make no other logged call.
        assertEquals(List.of("showHealthBusy"), calls);
    }
}
