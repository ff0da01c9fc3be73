/*
 * Opens DeviceMoreActivity with a device feature set that has only the sedentary reminder and the
 * alarm on, then checks which reminder rows show and what a click starts. The feature set lives in
 * UserOperationManager, so tearDown resets it for later tests.
 */
package com.weldevo.zd.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.view.activity.ReminderSettingActivity;
import com.weldevo.zd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The watch's more screen shows the reminders the bound model supports and opens each by its type. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMoreActivityTest {

    @After
    public void tearDown() {
        UserOperationManager.get().resetDeviceAdapterData();
    }

    @Test
    public void showsTheModelsRemindersAndOpensOneByItsType() {
        // The water reminder flag is left off, so its row must be GONE.
        DeviceAdapterData model = new DeviceAdapterData();
        model.setSedentaryReminder(true);
        model.setAlarm(true);
        UserOperationManager.get().setDeviceAdapterData(model);
        ActivityController<DeviceMoreActivity> controller = Robolectric.buildActivity(DeviceMoreActivity.class).setup();
        DeviceMoreActivity screen = controller.get();

        assertEquals(View.GONE, screen.findViewById(R.id.device_water_reminder_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.device_sedentary_reminder_layout).getVisibility());
        // The activity's shadow records the started intent, which getNextStartedActivity reads
        // below.
        screen.findViewById(R.id.device_sedentary_reminder_layout).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReminderSettingActivity.class.getName(), next.getComponent().getClassName());
        // Type 0 is the sedentary reminder; the -1 default would show up if the extra were
        // missing.
        assertEquals(0, next.getIntExtra("type", -1));
        // Destroys the activity so its lifecycle ends before tearDown clears the feature set.
        controller.destroy();
    }
}
