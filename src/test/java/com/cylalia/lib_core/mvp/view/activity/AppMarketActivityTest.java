package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.appstore.AppMarket;
import com.cylalia.watch.WatchPeer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppMarketActivityTest {

    @After
    public void tearDown() {
        AppStoreActivityTest.disconnectWatch();
    }

    /**
     * An applet package goes to the watch in chunks from the offsets the watch asks for, until it
     * holds the whole package; the screen then asks the watch for its applets again.
     */
    @Test
    public void sendsTheAppletPackageFromTheOffsetsTheWatchAsksFor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WatchPeer watch = AppStoreActivityTest.connectWatch(app, 3, "C0:FF:EE:00:00:04");
        byte[] applet = new byte[600];
        for (int i = 0; i < applet.length; i++) {
            applet[i] = (byte) i;
        }
        File file = new File(app.getCacheDir(), "applet.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(applet);
        }
        AppMarketActivity screen = Robolectric.buildActivity(AppMarketActivity.class).setup().get();
        AppMarket market = new AppMarket();
        market.setNumber(1);
        market.setFile("applet.bin"); // no address: the download stops at once
        List<AppMarket> markets = new ArrayList<>();
        markets.add(market);
        screen.showReminders(markets);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_opt).performClick();
        // the download hands the screen the file it stored
        screen.showReminderError(file.getPath());

        long until = System.currentTimeMillis() + 10_000;
        while (watch.getPackages().isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // once the watch holds the package, the screen asks for the state again (sent from the queue's thread)
        while (watch.getReceived().get(watch.getReceived().size() - 1)[2] != 0x05 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        assertEquals(1, watch.getPackages().size());
        assertArrayEquals(applet, watch.getPackages().get(0));
        byte[] last = watch.getReceived().get(watch.getReceived().size() - 1);
        assertEquals(0x73, last[0]);
        assertEquals(0x05, last[2]);
    }
}
