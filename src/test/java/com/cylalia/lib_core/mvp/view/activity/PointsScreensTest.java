/*
 * Robolectric tests of the points, redeem-code, Amazon mail code, game VIP and game details
 * screens against a local StoreServer. Before each test, a new server is signed in as one account
 * and the active network is given internet capability. Each test seeds JSON files in the server's
 * dataDir or calls its API, then drives a screen. It checks the screen's views, toasts and started
 * intents, or the orders the server wrote. tearDown stops the server after each test.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.adapter.IntegralTaskAdapter;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.cylalia.lib_core.widgets.AmazonRandomView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tenmeter.smlibrary.entity.SMGameInfo;
import com.tenmeter.smlibrary.utils.SMGameClient;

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
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** Points, redeem codes and the Amazon mail code on their screens. */
@RunWith(RobolectricTestRunner.class)
public class PointsScreensTest {

    /**
     * A new server is created for each test and stopped in tearDown, so data seeded in one test
     * does not reach the next.
     */
    private StoreServer store;

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        store.signIn("paula@example.org");
        // The active network gets NET_CAPABILITY_INTERNET, so any connectivity check reads the
        // device as online.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
    }

    private static RequestBody json(String text) {
        // This is OkHttp 3's create(MediaType, String) overload: a JSON body with a UTF-8 charset.
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }

    @After
    public void tearDown() {
        store.stop();
    }

    /** A code of the server's list is taken once: the screen shows its success; a second try is refused. */
    @Test
    public void aRedeemCodeIsAcceptedOnceOnTheRedeemScreen() throws Exception {
        // The server's list holds a single code, GIFT-42, with redeemType 2.
        Files.writeString(store.dataDir.resolve("redeem-codes.json"), "[{\"code\":\"GIFT-42\",\"redeemType\":2}]");
        RedeemCodeMainActivity screen = Robolectric.buildActivity(RedeemCodeMainActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_input)).setText("GIFT-42");
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_redeem_successful).getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.tv_success_tip)).getText().length() > 0);

        // A second, fresh screen runs against the same server state. The repeated code must leave
        // the success layout GONE and toast the 6002 error text.
        RedeemCodeMainActivity again = Robolectric.buildActivity(RedeemCodeMainActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_input)).setText("GIFT-42");
        again.findViewById(R.id.btn_confirm).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.layout_redeem_successful).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_redeem_error_code6002), ShadowToast.getTextOfLatestToast());
    }

    /** The mail-binding code screen shows its code and goes on to the user's info. */
    @Test
    public void theAmazonMailCodeScreenShowsItsCodeAndGoesOn() {
        AmazonBindMailRandomActivity screen = Robolectric.buildActivity(AmazonBindMailRandomActivity.class).setup().get();
        AmazonRandomView code = screen.findViewById(R.id.amz_randomView);
        // The code view has six child views, and the sixth reads "6".
        assertEquals(6, code.getChildCount());
        assertEquals("6", ((TextView) code.getChildAt(5)).getText().toString());
        screen.findViewById(R.id.amz_next).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The next button starts UserInfoActivity.
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The game VIP screen offers the server's plans; the plan ordered with Alipay is a
     * game-membership order at its plan's price; nothing is paid, so no game is bought.
     */
    @Test
    public void gameVipOffersThePlansAndStaysUnpaid() throws Exception {
        // There is one plan, id 3, priced at 2 in "$". The pay button's text formats currency and
        // amount together as "$2".
        Files.writeString(store.dataDir.resolve("vip.json"),
                "[{\"id\":3,\"cardName\":\"Game month\",\"currency\":\"$\",\"cardDiscountAmount\":2}]");
        // The device's data is put into the shared UserOperationManager before the screen is
        // built.
        DeviceAdapterData watch = new DeviceAdapterData();
        watch.setNumber(100);
        watch.setDevicePlan(7);
        UserOperationManager.get().setDeviceAdapterData(watch);

        GameVipActivity screen = Robolectric.buildActivity(GameVipActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.app_pay_vip, "$2"), ((TextView) screen.findViewById(R.id.btn_goto_pay)).getText().toString());
        // The account is not a game VIP, and the screen shows its empty-list text.
        assertEquals(false, UserOperationManager.get().isGameVip());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_list_empty).getVisibility());

        // A package under Alipay's package name is installed in the shadow package manager, for
        // the Alipay choice to find.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        ((CheckBox) screen.findViewById(R.id.cb_pay)).setChecked(true);
        screen.findViewById(R.id.btn_goto_pay).performClick();
        // In the latest dialog, layout_ali picks Alipay and tv_pos confirms, so one order is
        // written to the server's db/order.json.
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.layout_ali).performClick();
        pay.findViewById(R.id.tv_pos).performClick();
        JsonObject order = JsonParser.parseString(Files.readString(store.dataDir.resolve("db/order.json")))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("vip", order.get("type").getAsString());
        assertEquals("gameMember", order.get("member").getAsString());
        // A delta of 0 makes the amount match the plan's price exactly.
        assertEquals(2, order.get("amount").getAsDouble(), 0);
        // Status 0 is the unpaid state the test expects, since nothing was actually paid.
        assertEquals(0, order.get("status").getAsInt());
        // This resets the shared device data so later tests don't see this plan.
        UserOperationManager.get().resetDeviceAdapterData();
    }

    /** A free game's details offer to play it; playing hands the game to the game client. */
    @Test
    public void aFreeGamesDetailsStartTheGame() throws Exception {
        Path games = Files.createDirectories(store.dataDir.resolve("games"));
        Files.writeString(games.resolve("bowling.json"), "{\"id\":9,\"gname\":\"Bowling\",\"free\":true}");
        SMGameInfo bowling = new SMGameInfo();
        bowling.setGid(9);
        bowling.setGname("Bowling");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity.class).putExtra("info", bowling);

        GameDetailsActivity screen = Robolectric.buildActivity(GameDetailsActivity.class, open).setup().get();
        // A free game hides the VIP button.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_vip).getVisibility());
        screen.findViewById(R.id.btn_enter).performClick();
        // After the enter click, the game client singleton holds game 9.
        assertEquals(9, SMGameClient.getInstance().getGame().getGid());
    }

    /** The points page shows the balance and the open task; the store exchanges points for an item, the log lists it. */
    @Test
    public void thePointsStoreExchangesPointsForAnItemThatTheLogLists() throws Exception {
        String token = UserOperationManager.get().getToken();
        // blockingFirst waits for each call. The test completes a 100-point task and receives it,
        // then completes a 30-point task without receiving it, which leaves a balance of 100 and
        // one open mission.
        store.api.pointComplete(token, json("{\"type\":1,\"amount\":100}")).blockingFirst();
        store.api.pointReceive(token, json("{}")).blockingFirst();
        store.api.pointComplete(token, json("{\"type\":2,\"amount\":30}")).blockingFirst();
        Path items = Files.createDirectories(store.dataDir.resolve("points-store"));
        // Twelve items (ids 1 to 12, files item101 to item112) each cost 60 points.
        for (int i = 1; i <= 12; i++) {
            Files.writeString(items.resolve("item" + (100 + i) + ".json"), "{\"id\":" + i + ",\"title\":\"Item " + i + "\",\"points\":60,\"type\":5}");
        }

        IntegralActivity home = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        // The balance shows only the received 100; the unreceived 30 is not counted.
        assertEquals("100", ((TextView) home.findViewById(R.id.tv_my_integral_value)).getText().toString());
        RecyclerView tasks = home.findViewById(R.id.rv_task);
        assertEquals(1, ((IntegralTaskAdapter) tasks.getAdapter()).getData().get(0).getMissions().size());

        // the store's first page holds ten of the twelve items; exchanging one spends its points
        home.findViewById(R.id.tv_integral_store).performClick();
        // The store screen is built from the intent the home screen started, so it gets the same
        // extras.
        IntegralStoreActivity shop = Robolectric.buildActivity(IntegralStoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = shop.findViewById(R.id.rv_list);
        assertEquals(10, list.getAdapter().getItemCount());
        // measure and layout make the RecyclerView create its item views; without them,
        // getChildAt(0) has no view to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exchange).performClick();
        // The new balance is 100 minus the item's 60, which gives 40.
        assertEquals("40", ((TextView) shop.findViewById(R.id.tv_integral_value)).getText().toString());

        IntegralLogActivity log = Robolectric.buildActivity(IntegralLogActivity.class).setup().get();
        RecyclerView entries = log.findViewById(R.id.rv_list);
        // The log lists two entries after one receipt and one exchange, and shows the same balance
        // of 40.
        assertEquals(2, entries.getAdapter().getItemCount());
        assertEquals("40", ((TextView) log.findViewById(R.id.tv_integral_value)).getText().toString());
    }
}
