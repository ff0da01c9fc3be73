/*
 * Checks that switching on WeChat step sync stores the choice under SPUtils.KEY_WX_SYNC and sends
 * a broadcast addressed to SyncWxStepReceiver straight away. It also checks that a newly built
 * screen shows the switch on from the stored value.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.notification.SyncWxStepReceiver;
import com.cylalia.lib_core.tool.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** WeChat step sync: the switch keeps the choice the step sync asks, and turned on syncs at once. */
@RunWith(RobolectricTestRunner.class)
public class WXSportSyncActivityTest {

    @Test
    public void turningTheSyncOnKeepsItAndSyncsNow() {
        WXSportSyncActivity screen = Robolectric.buildActivity(WXSportSyncActivity.class).setup().get();
        Switch sync = screen.findViewById(R.id.switch_wx_sync);
        // setChecked fires the switch's change listener, and the assertions below expect it to do
        // the saving and the broadcast.
        sync.setChecked(true);

        assertEquals(true, SPUtils.get(screen, SPUtils.KEY_WX_SYNC, false));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The broadcast is matched by its explicit component class name.
        assertTrue(sent.stream().anyMatch(i -> i.getComponent() != null
                && SyncWxStepReceiver.class.getName().equals(i.getComponent().getClassName())));
        // A second instance shares no views with the first, so its checked switch has to come from
        // the stored preference.
        assertTrue(Robolectric.buildActivity(WXSportSyncActivity.class).setup().get()
                .<Switch>findViewById(R.id.switch_wx_sync).isChecked());
    }
}
