package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The camera the watch opens itself ("realcamera_enter", and the second camera tile of the device
 * page): the same preview and shutter as CameraActivity.
 */
public class Camera2Activity extends CameraActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, Camera2Activity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
