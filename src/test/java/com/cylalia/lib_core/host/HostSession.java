/*
 * Walks the app's start path under Robolectric. It takes the launcher intent from the package
 * manager, builds and sets up that activity, prints its visible view tree, lets five seconds of
 * main-looper time pass, and then follows whatever activity that screen started. The loop stops
 * after MAX_SCREENS screens, when a screen starts nothing, or when the named class is absent from
 * the build. print walks the tree depth-first, adding two spaces of indent per level.
 */
package com.cylalia.lib_core.host;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * Not a test: the session HostMain runs. Robolectric creates the manifest's Application, then this
 * launches the launcher activity, prints what its screen shows, and follows the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HostSession {
    /**
     * Bounds the walk so screens that keep starting each other can't loop forever; with 4, at most
     * four screens are printed.
     */
    private static final int MAX_SCREENS = 4;

    @Test
    public void run() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A manifest without a launcher activity gives null here, and the session ends without
        // failing.
        if (intent == null) {
            System.out.println("no launcher activity in the manifest");
            return;
        }
        for (int screen = 0; screen < MAX_SCREENS && intent != null; screen++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                // asSubclass throws ClassCastException if the class isn't an Activity; only the
                // missing-class case is caught.
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("screen " + name + " is not in the build yet: the start path stops here");
                return;
            }
            // The intent that led here is passed in, so the activity sees the same action and
            // extras it was started with.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("== screen: " + name);
            print(activity.getWindow().getDecorView(), "  ");
            // Advances the paused main looper by five seconds so work posted with a delay runs
            // before the next started intent is read.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Null when the screen started nothing, which ends the loop.
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
    }

    static void print(View view, String indent) {
        // A view that isn't visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName gives the name of an id defined in resources; an id
                // assigned at runtime has no entry, so the lookup throws and only the class name
                // is printed.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                // an id made in code
            }
        }
        // Empty text is left out, so only text views that show something get a quoted label.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
