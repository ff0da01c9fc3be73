/*
 * Checks that each open method of the navigator singleton starts an activity in the app's activity
 * package that is a real Activity class and resolves through the manifest. Robolectric records
 * started intents instead of launching them, so each open call is immediately followed by taking
 * the next recorded intent. The second test starts from a set-up activity to check the new-task
 * flag is left off there.
 */
package com.cylalia.lib_core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The navigator names screens by class name: each screen it opens must be a class of the app
 * that the manifest declares, and a start from outside an activity needs a new task.
 */
@RunWith(RobolectricTestRunner.class)
public class AppNavigatorTest {

    private static void assertOpens(Application app, String screen) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so this must run right after
        // the open that produced it; otherwise the intents shift onto the wrong screen names.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(screen, intent);
        String name = intent.getComponent().getClassName();
        assertEquals("com.cylalia.lib_core.mvp.view.activity." + screen, name);
        // Class.forName throws if the named class is absent from the build, failing the test
        // before the manifest lookup.
        assertTrue(Activity.class.isAssignableFrom(Class.forName(name)));
        // resolveActivity returns null when no declared activity matches the intent; the screen
        // name becomes the failure message.
        assertNotNull(screen + " is not in the manifest", app.getPackageManager().resolveActivity(intent, 0));
    }

    @Test
    public void eachScreenOfTheStartPathIsADeclaredActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator navigator = AppNavigator.getInstance();
        navigator.openLogin(app);
        // peek leaves the intent queued so assertOpens below still consumes it. The start comes
        // from the application context, not an activity, which is why the new-task flag must be
        // set.
        assertTrue((shadowOf(app).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertOpens(app, "LoginActivity");
        navigator.openMain(app);
        assertOpens(app, "MainActivity");
        navigator.openUnitSetting2(app);
        assertOpens(app, "UnitSettingActivity2");
        navigator.openVip(app);
        assertOpens(app, "VipActivity");
        navigator.openMapSetting(app);
        assertOpens(app, "MapSettingActivity");
        navigator.startSportHistory(app, -1);
        assertOpens(app, "SportHistoryActivity2");
        navigator.openFirmwareUpgrade(app, false);
        assertOpens(app, "FirmwareXkyUpgradeActivity");
    }

    @Test
    public void aStartFromAnActivityStaysInItsTask() {
        // setup() takes the activity through create, start and resume so it can start another
        // activity from a live state.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.getInstance().openMapSetting(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
