/*
 * Checks that once the device adapter data gives the watch audio, the connected watch receives a
 * frame from the app and the app posts "open_audio_ble" on EventBus. The test subscribes to
 * EventBus itself and records every message name in events. It posts "change_device_adapter_info"
 * to set this off and then waits for the answer.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.watch.WatchPeer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Bluetooth calls: a watch with classic audio is asked about its audio link, and one whose
 * link is down has the main screen ask the user to connect it.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchAudioLinkTest {
    /**
     * Holds the names of the EventMessages delivered while the test is registered, in order of
     * arrival.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onMessageEvent(EventMessage message) {
        events.add(message.getName());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        UserOperationManager.get().resetDeviceAdapterData();
        AppStoreActivityTest.disconnectWatch();
    }

    @Test
    public void aWatchWhoseAudioLinkIsDownAsksToConnectIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses AppStoreActivityTest's helper to connect a watch peer of type 3 at this address;
        // tearDown disconnects it through the same class.
        WatchPeer watch = AppStoreActivityTest.connectWatch(app, 3, "C0:FF:EE:00:00:31");
        DeviceAdapterData features = new DeviceAdapterData();
        features.setExt("{\"audio\":{\"enable\":true}}");
        UserOperationManager.get().setDeviceAdapterData(features);
        // Registered only after the features are set, just before the trigger is posted.
        EventBus.getDefault().register(this);

        EventBus.getDefault().post(new EventMessage("change_device_adapter_info"));
        long until = System.currentTimeMillis() + 10_000;
        // Waits up to 10 s, running main-looper work and yielding so the watch link's other
        // threads get to answer.
        while (!events.contains("open_audio_ble") && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        // Passes if some frame the watch received has 0x7E at index 0 and at index 2.
        assertTrue(watch.getReceived().stream().anyMatch(l2 -> l2[0] == 0x7E && l2[2] == 0x7E));
        assertTrue(events.contains("open_audio_ble"));
    }
}
