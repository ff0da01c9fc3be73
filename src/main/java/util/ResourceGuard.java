package util;

import android.app.Activity;

import app.res.LayoutRes;

/**
 * Checks that the screen runs with this app's own resources: the main layout must resolve in the
 * app's package. If it does not, the screen is closed before it is built.
 */
public class ResourceGuard {

    public static void verify(Activity activity) {
        try {
            String owner = activity.getResources().getResourcePackageName(LayoutRes.activity_main);
            if (!activity.getPackageName().equals(owner)) {
                activity.finish();
            }
        } catch (Exception e) {
            activity.finish();
        }
    }
}
