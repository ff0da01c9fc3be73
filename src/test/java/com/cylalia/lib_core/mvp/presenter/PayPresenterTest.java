/*
 * Checks that PayPresenter creates an order for a paid game and that nothing marks it paid.
 * StoreServer runs the stub server, signs in a fresh user and puts Rx on the trampoline scheduler.
 * The view records pay parameters and errors into params, and the last pay state into state. The
 * order number the presenter returns is then used to query the state, and the membership is read
 * straight from the server's API.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.common.OrderType;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.VipTotal;

import contract.PayView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A purchase: the order for a paid game is created with the chosen channel's
 * parameter, and no payment service pays it - its state stays unpaid and the game membership is
 * not granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayPresenterTest {

    private StoreServer store;
    /**
     * Each showPayParams call adds two entries, the method and then its parameter. Each
     * showPayError call adds one "error" string instead.
     */
    private final List<Object> params = new ArrayList<>();
    private PayState state;

    private final PayView view = new PayView() {
        @Override public void showOrder(SMGameOrder order) { }
        @Override public void showOrderError() { }
        @Override public void showGames(List games) { }
        @Override public void showGameInfo(MySMGameInfo gameInfo) { }
        @Override public void showGameError() { }
        @Override public void showPayParams(int payMethod, Object payParam) { params.add(payMethod); params.add(payParam); }
        @Override public void showPayError(int payMethod) { params.add("error " + payMethod); }
        @Override public void showPayState(PayState payState) { state = payState; }
        @Override public void showPayStateError() { }
        @Override public void hideLoading() { }
        @Override public void showMessage(String msg) { }
        @Override public Context getViewContext() { return RuntimeEnvironment.getApplication(); }
    };

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        // The signed-in user's token is kept by UserOperationManager, so the presenter's requests
        // run as this user. tearDown's stop clears it again.
        store.signIn("gus@example.org");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void aGameOrderIsCreatedAndStaysUnpaid() {
        PayPresenter presenter = new PayPresenter(view);
        PayClassOrderRequest request = new PayClassOrderRequest();
        request.setId(3);
        request.setPayMethod(2);
        request.setPayType(OrderType.WATCH_GAME_ORDER.getCode());

        presenter.loadPayClass(request);

        // Exactly two entries means one showPayParams call and no showPayError.
        assertEquals(2, params.size());
        assertEquals(2, params.get(0));
        // For channel 2, the parameter handed to the view is the order number, a String.
        String outTradeNo = (String) params.get(1);
        assertNotNull(outTradeNo);

        presenter.queryPayState(outTradeNo, OrderType.WATCH_GAME_ORDER.getCode());
        // Status 0 is the unpaid state, because no payment service ever reports this order.
        assertEquals(0, state.getStatus());

        // Reads the membership totals synchronously through the server's API. It passes the
        // signed-in user's token and uid, so isGameVip is judged on what the server holds.
        VipTotal vip = store.api.queryVip(UserOperationManager.get().getToken(), UserOperationManager.get().getUid(), 0).blockingFirst().getData();
        UserOperationManager.get().setVipTotal(vip);
        assertFalse(UserOperationManager.get().isGameVip());
    }
}
