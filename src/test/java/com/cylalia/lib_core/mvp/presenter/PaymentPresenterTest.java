/*
 * Checks that PaymentPresenter's membership order stays unpaid and grants nothing, and that the
 * offered plans come from the server's data. The view is a dynamic proxy that stores each
 * callback's first argument by method name in calls, so the test reads results by name.
 * StoreServer supplies the stub server, a signed-in user and in-place Rx, and tearDown stops it.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.cylalia.lib_core.common.OrderType;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.VipConfig;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.VipTotal;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

import mvp.contract.DialVipView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * VIP: a membership order gets the chosen channel's parameter, stays unpaid, and the
 * membership the server reports stays off - the VIP check holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentPresenterTest {

    private StoreServer store;
    /** The screen's callbacks by name, with their argument. */
    private final Map<String, Object> calls = new LinkedHashMap<>();

    /**
     * getViewContext and getContext2 both return the application. Object's own methods get fixed
     * answers: hashCode 0, equals by identity and toString "view". These keep the proxy usable
     * wherever it is compared or printed, and stop such calls from landing in calls.
     */
    private final DialVipView view = (DialVipView) Proxy.newProxyInstance(DialVipView.class.getClassLoader(),
            new Class<?>[]{DialVipView.class}, (proxy, method, args) -> {
                if (method.getName().equals("getViewContext") || method.getName().equals("getContext2")) {
                    return RuntimeEnvironment.getApplication();
                }
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? proxy == args[0] : "view";
                }
                // A later call to the same method overwrites the earlier argument, and a call
                // without arguments stores null.
                calls.put(method.getName(), args == null || args.length == 0 ? null : args[0]);
                return null;
            });

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        store.signIn("vic@example.org");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void aMembershipOrderStaysUnpaidAndGrantsNoMembership() {
        PaymentPresenter presenter = new PaymentPresenter(view);
        PayClassOrderRequest request = new PayClassOrderRequest();
        request.setId(1);
        request.setPayMethod(2);
        request.setPayType(OrderType.APP_MEMBER.getCode());

        presenter.submitPayClassOrder(request);
        // With payMethod 2, the presenter reports the created order through showAlipay, and its
        // argument is the order number.
        String outTradeNo = (String) calls.get("showAlipay");
        assertNotNull(outTradeNo);

        presenter.queryPayState(outTradeNo);
        assertEquals(0, ((PayState) calls.get("showPayState")).getStatus());

        // The membership totals arrive through showVipTotal. Feeding them to UserOperationManager
        // makes isVip reflect what the server says.
        presenter.queryVipTotal(1, 10);
        VipTotal vip = (VipTotal) calls.get("showVipTotal");
        assertNotNull(vip);
        UserOperationManager.get().setVipTotal(vip);
        assertFalse(UserOperationManager.get().isVip());
    }

    @Test
    public void thePlansOfferedAreTheServersVipConfigs() throws Exception {
        // The stub server reads its plans from vip.json in its data folder, so writing the file
        // before the query decides what queryOrders returns.
        Files.writeString(store.dataDir.resolve("vip.json"),
                "[{\"id\":1,\"cardName\":\"Monthly\",\"currency\":\"$\",\"cardDiscountAmount\":3}]");
        new PaymentPresenter(view).queryOrders(1);
        List plans = (List) calls.get("showOrderList");
        assertEquals("Monthly", ((VipConfig) plans.get(0)).getCardName());
    }
}
