/*
 * Starts a StubServer over a temporary directory that holds one theme and one paid face in it, and
 * points ApiRetrofit at the server through a system property. RxJava's io and Android main
 * schedulers are swapped for trampolines so requests finish on the calling thread. The test
 * registers and logs in a user through the app's Api, opens the market, taps the first face of the
 * first theme, and builds the detail screen from the intent that tap started. It checks the price
 * and buy label before and after an unpaid Alipay order. tearDown undoes each global change: user
 * and device data on the singleton, scheduler plugins, the property, BASE_URL restored to
 * BASE_URL1, and the server.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** A market face's detail screen: the server's price; buying a paid face leaves it unpaid and not installed. */
@RunWith(RobolectricTestRunner.class)
public class DialDetailsActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // AppUtils is initialised with the Robolectric application before any other setup step.
        AppUtils.init(RuntimeEnvironment.getApplication());
        Path data = Files.createTempDirectory("details");
        Path themes = Files.createDirectories(data.resolve("themes"));
        Files.writeString(themes.resolve("space.json"), "{\"id\":1,\"themeName\":\"Space\",\"enName\":\"Space\"}");
        Path faces = Files.createDirectories(data.resolve("watchfaces"));
        // "theme":"1" ties the face to the theme with id 1, which is how it appears under the
        // market's first theme. amount 1999 is shown below as 19.99.
        Files.writeString(faces.resolve("202.json"), "{\"id\":202,\"name\":\"Comet\",\"theme\":\"1\",\"amount\":1999,\"currency\":\"$\"}");
        // The server's URL is read back through baseUrl() rather than fixed, and the system
        // property hands it to ApiRetrofit.init on the next line.
        server = StubServer.start(0, data);
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        // A trampoline scheduler runs each task at once on the current thread. Subscriptions on io
        // or main therefore complete before the next statement, and blockingFirst never waits on
        // another thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        SPUtils.put(RuntimeEnvironment.getApplication(), "FIRMWARE_INFO", "FIRMWARE_CODE", "10");
        UserOperationManager.get().setDeviceAdapterData(new DeviceAdapterData());
        // The active network gets an internet capability, so the screens' online check passes.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
    }

    @After
    public void tearDown() {
        UserOperationManager.get().resetDeviceAdapterData();
        UserOperationManager.get().resetUserInfo();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    /**
     * Builds a JSON request body with a UTF-8 media type, using OkHttp's create(MediaType, String)
     * overload.
     */
    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }

    @Test
    public void aMarketFaceShowsTheServersPriceAndBuyingItLeavesItUnpaidAndNotInstalled() {
        Api api = ApiRetrofit.getInstance().getApi();
        String email = "buyer@example.com";
        // Register, verify and log in run in the same order the app uses. The verify code is read
        // back from the stub with lastCode, because nothing delivers mail.
        api.sendRegisterEmailVerifyCode(email, 1).blockingFirst();
        api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + server.lastCode(email) + "\",\"app\":1}")).blockingFirst();
        ServerUserInfo user = api.loginEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\"}"))
                .blockingFirst().getData();
        // Storing the logged-in user on the singleton is what lets the screens send its token.
        UserOperationManager.get().setServerUserInfo(user);

        // the market's face opens its detail screen
        DialMarketActivity market = Robolectric.buildActivity(DialMarketActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // RecyclerView creates no child views until it is measured and laid out, so both lists get
        // explicit sizes before getChildAt(0) can return a row.
        RecyclerView themeList = market.findViewById(R.id.rv_list);
        themeList.measure(0, 0);
        themeList.layout(0, 0, 1080, 1920);
        RecyclerView faces = themeList.getChildAt(0).findViewById(R.id.rv_dial);
        faces.measure(0, 0);
        faces.layout(0, 0, 1080, 600);
        // Tapping the first face of the first theme starts the detail screen. The shadow records
        // that intent for the next line.
        faces.getChildAt(0).performClick();
        Intent open = shadowOf(market).getNextStartedActivity();

        DialDetailsActivity details = Robolectric.buildActivity(DialDetailsActivity.class, open).setup().visible().get();
        // The expected price is the yuan-sign form of amount 1999, split as 19.99.
        assertEquals("￥19.99", ((TextView) details.findViewById(R.id.tv_price)).getText().toString());
        TextView install = details.findViewById(R.id.tv_install);
        assertEquals(details.getString(R.string.string_buy_now), install.getText().toString());

        // buying: the pay choice, Alipay; the server makes the order, nothing pays it: still to buy, nothing pushed
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        install.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pos).performClick();
        ShadowLooper.idleMainLooper();

        // The label is still "buy now" and BleManager is idle, so the unpaid order pushed nothing
        // to the watch.
        assertEquals(details.getString(R.string.string_buy_now), install.getText().toString());
        assertFalse(BleManager.getInstance().isBusy());
    }
}
