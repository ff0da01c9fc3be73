package com.cylalia.lib_core.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Pictures of what a screen shows, e.g. as the backdrop of a dialog drawn over it.
 */
public class ScreenshotUtils {

    /** The activity's window content as drawn now; null before it has been laid out. */
    public static Bitmap capture(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }
}
