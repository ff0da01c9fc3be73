/*
 * Checks that the ticket list shows only the user's ticket orders with status 1, each as its item
 * id and amount. The test signs a user in on the StoreServer and writes two orders for that uid
 * straight into the server's data directory. It then starts the ticket screen through
 * TicketActivity.open from a plain host activity and reads the list once the main looper has run.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.mvp.presenter.StoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

/** Tickets: the market's ticket button opens the list of the tickets the user holds. */
@RunWith(RobolectricTestRunner.class)
public class TicketActivityTest {

    /**
     * Created inside the test itself and stopped after it by tearDown.
     */
    private StoreServer store;

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void showsThePaidTicketsOfTheUser() throws Exception {
        store = new StoreServer();
        int uid = store.signIn("tickets@example.com").getUid();
        // the test's own paid ticket order: no payment service pays one here
        Files.createDirectories(store.dataDir.resolve("db"));
        // Order 301 has status 1 and amount 99, while order 302 has status 0 and no amount, so the
        // single expected row also shows that status-0 orders are left out.
        Files.writeString(store.dataDir.resolve("db/order.json"), "[{\"id\":1,\"uid\":" + uid + ",\"type\":\"ticket\",\"itemId\":\"301\","
                + "\"amount\":99,\"status\":1,\"createTime\":1},{\"id\":2,\"uid\":" + uid + ",\"type\":\"ticket\",\"itemId\":\"302\",\"status\":0}]");
        android.app.Activity market = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        TicketActivity.open(market);
        // Building the screen from this exact intent keeps any extras that open put on it.
        Intent next = shadowOf(market).getNextStartedActivity();

        TicketActivity screen = Robolectric.buildActivity(TicketActivity.class, next).setup().get();
        // Lets the posted load result reach the list before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = screen.findViewById(R.id.lv_list);
        assertEquals(1, list.getCount());
        // The row text is the item id, two spaces, then the amount.
        assertEquals("301  99", list.getAdapter().getItem(0));
        assertEquals(android.view.View.GONE, ((TextView) screen.findViewById(R.id.tv_list_empty)).getVisibility());
    }
}
