/*
 * Checks that a ticket order created for a watch face does not appear in the ticket list while
 * nothing pays it. setUp puts one face record (id 301, amount 99) in the store and signs a user
 * in. The test creates the order through PaymentRepository and confirms the server accepted it. It
 * then asks TicketPresenterImpl for the list and reads what the view captured in tickets and
 * errors.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import app.health.PaymentRepository;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.TicketResult;

import contract.TicketView;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Coupons (tickets): a ticket bought for a face is an order no payment service pays, so
 * the user's ticket list stays empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TicketPresenterImplTest {

    private StoreServer store;
    private TicketResult tickets;
    private int errors;

    private final TicketView view = new TicketView() {
        @Override public void showTicket(TicketResult result) { tickets = result; }
        @Override public void showTicketError() { errors++; }
        @Override public void hideLoading() { }
        @Override public void showMessage(String msg) { }
        @Override public Context getViewContext() { return RuntimeEnvironment.getApplication(); }
    };

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        Path faces = Files.createDirectories(store.dataDir.resolve("watchfaces"));
        Files.writeString(faces.resolve("301.json"), "{\"id\":301,\"name\":\"Aurora\",\"amount\":99}");
        store.signIn("tia@example.org");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void anUnpaidTicketOrderGivesNoTicket() {
        // Face 301 and amount 99 match the record written in setUp. blockingFirst waits for the
        // server's reply, and the reply is cast to BaseEntity to read isSuccess.
        BaseEntity order = (BaseEntity) new PaymentRepository(RuntimeEnvironment.getApplication())
                .createTicketOrder(UserOperationManager.get().getToken(), 0, 0, 301, 99, "AA:BB:CC:DD:EE:FF").blockingFirst();
        assertTrue(order.isSuccess());

        // The view is read right after loadTickets returns, so the list must already be delivered
        // by then. An empty list, not an error call, is the expected outcome.
        new TicketPresenterImpl(view).loadTickets(1, 20, null, null);

        assertEquals(0, errors);
        assertNotNull(tickets);
        assertEquals(0, tickets.getList().size());
    }
}
