/*
 * Tests IntegralPresenterImpl's point receiving and exchange against a StoreServer whose points
 * store holds one item costing 100 points. The view turns its callbacks into labels in events, in
 * call order, and keeps the last home page. The test completes a 10-point sign-in task through the
 * API, then receives the points and loads the home page. Finally it tries to exchange item 5,
 * which 10 points cannot pay.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.IntegralExchangeResponse;
import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;
import com.cylalia.lib_core.http.bean.IntegralLogResponse;
import com.cylalia.lib_core.http.bean.IntegralMineResponse;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.IntegralStoreResponse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import mvp.contract.IntegralView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Points: a finished sign-in task's points are received into the balance the points home
 * shows; an exchange the balance can't pay is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class IntegralPresenterImplTest {

    private StoreServer store;
    private final List<String> events = new ArrayList<>();
    private IntegralHomePageResponse home;

    /**
     * Each label names the meaning its callback has in this test, not the callback itself; for
     * example, showIntegralLoading is logged as a failed home load.
     */
    private final IntegralView view = new IntegralView() {
        @Override public void showIntegralLoading() { events.add("home failed"); }
        @Override public void hideIntegralLoading() { }
        @Override public void showIntegralReceived(IntegralReceiveResponse response) { events.add("received"); }
        @Override public void showIntegralHome(IntegralHomePageResponse homePageResponse) { home = homePageResponse; }
        // showIntegralEmpty is the refusal signal the exchange check expects.
        @Override public void showIntegralEmpty() { events.add("exchange refused"); }
        @Override public void showIntegralError() { events.add("receive failed"); }
        @Override public void showIntegralLog(IntegralLogResponse logResponse) { }
        @Override public void showIntegralRefresh() { }
        @Override public void hideIntegralError() { }
        @Override public void showIntegralExchange(IntegralExchangeResponse exchangeResponse) { events.add("exchanged"); }
        @Override public void showIntegralNone() { }
        @Override public void showIntegralList(List list) { }
        @Override public void showIntegralMine(IntegralMineResponse mineResponse) { }
        @Override public void showIntegralStore(IntegralStoreResponse storeResponse) { }
        @Override public void showIntegralDone() { }
        @Override public void hideLoading() { }
        @Override public void showMessage(String msg) { }
        @Override public Context getViewContext() { return RuntimeEnvironment.getApplication(); }
    };

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        Path shop = Files.createDirectories(store.dataDir.resolve("points-store"));
        // Item 5 costs 100 points, more than the 10 the test earns.
        Files.writeString(shop.resolve("strap.json"), "{\"id\":5,\"name\":\"Strap\",\"points\":100}");
        store.signIn("pia@example.org");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void signInPointsAreReceivedAndAShortBalanceCantExchange() {
        IntegralPresenterImpl presenter = new IntegralPresenterImpl(view);
        // The day's sign-in task is finished (the app reports it), worth 10 points.
        IntegralReceiveResponse tasks = store.api.pointComplete(UserOperationManager.get().getToken(), RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), "{\"type\":1,\"amount\":10}")).blockingFirst().getData();

        // Claims the first mission from the pointComplete reply. The three calls must each finish
        // before the next starts, since their events are checked in this order.
        presenter.receivePoints(tasks.getMissions().get(0).getId());
        presenter.queryIntegralHomePage();
        presenter.exchangeIntegral(5);

        assertEquals("received", events.get(0));
        // Balance after receiving the task's points: 0 + 10 = 10.
        assertEquals(10, home.getPoint());
        // The second event must be the refusal, since 10 points are short of 100, and the size
        // check below allows no further events, such as a failed home load.
        assertEquals("exchange refused", events.get(1));
        assertEquals(2, events.size());
    }
}
