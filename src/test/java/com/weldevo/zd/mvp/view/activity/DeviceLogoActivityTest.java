/*
 * Opens DeviceLogoActivity against a local StoreServer that holds two model files, and checks that
 * the list holds one row per model, in file order. setUp writes the files before signing in, and
 * tearDown stops the server.
 */
package com.weldevo.zd.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.weldevo.zd.R;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The models screen lists the watch models the server supports. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLogoActivityTest {

    private StoreServer store;

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        Path logos = Files.createDirectories(store.dataDir.resolve("device-logos"));
        // Two files give two models, so the adapter should report two items.
        Files.writeString(logos.resolve("a.json"), "{\"name\":\"Watch A\",\"logo\":\"\"}");
        Files.writeString(logos.resolve("b.json"), "{\"name\":\"Watch B\",\"logo\":\"\"}");
        store.signIn("logo@example.org");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void listsTheModelsTheServerReturns() {
        DeviceLogoActivity screen = Robolectric.buildActivity(DeviceLogoActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.device_logo_recyclerView);
        // Measuring and laying the list out in 480 by 1600 pixels lets it create row views, which
        // getChildAt(1) needs.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is "Watch B" only if the server lists a.json before b.json.
        assertEquals("Watch B", ((TextView) list.getChildAt(1).findViewById(R.id.adapter_item_device_logo_tv)).getText().toString());
    }
}
