/*
 * Runs HealthPresenter.uploadMacClicks against a local StoreServer and reads what the server wrote
 * to its data directory. The bound watch's address and its click count go into preferences under a
 * key built from that address. The view is a dynamic proxy that answers only getViewContext.
 * Calling the upload twice checks the once-a-day guard, which is kept in preferences.
 */
package com.weldevo.zd.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.cylalia.lib_core.tool.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldevo.zd.mvp.Contract.HealthContract;
import com.weldevo.zd.tool.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.file.Files;

/** The Health tab's presenter sends the banner's clicks counted for the bound watch once a day. */
@RunWith(RobolectricTestRunner.class)
public class HealthPresenterTest {

    /**
     * Created inside the test and stopped in tearDown.
     */
    private StoreServer store;

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void theWatchsBannerClicksReachTheServerOnceADay() throws Exception {
        store = new StoreServer();
        store.signIn("hana@example.org");
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, SPUtils.KEY_BIND_ADDRESS, "AA:BB:CC:DD:EE:01");
        // The count key is "amz_banner_click" followed by the bound address; 3 is the count the
        // server must record.
        SPUtils.put(app, "amz_banner_click" + "AA:BB:CC:DD:EE:01", 3);
        // The proxy returns the application for getViewContext and null for every other view
        // method, so any callback to the view is ignored.
        HealthContract.IHealthView view = (HealthContract.IHealthView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{HealthContract.IHealthView.class},
                (proxy, method, args) -> "getViewContext".equals(method.getName()) ? app : null);
        HealthPresenter presenter = new HealthPresenter(view);

        presenter.uploadMacClicks();
        presenter.uploadMacClicks();                              // sent already today

        // A single entry after two calls shows that the second call sent nothing.
        JsonArray clicks = JsonParser.parseString(Files.readString(store.dataDir.resolve("db/macClick.json"))).getAsJsonArray();
        assertEquals(1, clicks.size());
        JsonObject sent = clicks.get(0).getAsJsonObject();
        assertEquals("AA:BB:CC:DD:EE:01", sent.get("mac").getAsString());
        assertEquals(3, sent.get("count").getAsInt());
        // The upload day is stored as today's month and day in MMdd form, and a later call on the
        // same day finds it already set.
        assertEquals(DateUtils.getCurrentSDFTime("MMdd"), SPUtils.get(app, "amz_banner_click_upload_day", ""));
    }
}
