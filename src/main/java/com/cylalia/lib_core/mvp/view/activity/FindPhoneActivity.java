/*
 * Rings the phone's alarm and shows a non-cancelable dialog until the user cancels it or an
 * EventBus message named receive_close_find_phone arrives. Cancelling tells the watch over
 * Bluetooth to stop ringing, stops the alarm and finishes. onDestroy unregisters from EventBus and
 * stops the alarm only when a dialog is still held.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.StringResourceIds;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.bluetooth.WatchBleManager;

import com.cylalia.lib_core.common.AlarmPlayer;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.widgets.AlertDialogBuilder;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FindPhoneActivity extends AppCompatActivity {
    private AlertDialogBuilder dialog;

    public static void start(Context context) {
        AppNavigator.getInstance().openFindPhone(context);
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Registration happens before the early return so that the unregister in onDestroy always
        // has a match. If the alarm is already playing, no dialog is built and onDestroy will not
        // stop the alarm.
        EventBus.getDefault().register(this);
        if (AlarmPlayer.getInstance().isPlaying() || dialog != null) {
            return;
        }

        dialog = new AlertDialogBuilder(this).build();
        dialog.setMessage(getString(StringResourceIds.cancel_the_bell_ring));
        dialog.compactLayout();
        dialog.setNegativeButton(getString(StringResourceIds.cancel), view -> cancelRing(view));

        Dialog dialog1 = dialog.getDialog();
        if (dialog1 != null && dialog1.getWindow() != null) {
            // Draws over other apps when allowed. From M onward only with overlay permission,
            // otherwise the default dialog type is kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Settings.canDrawOverlays(this)) {
                    dialog1.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                dialog1.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        dialog.setCancelable(false);
        dialog.show();
        AlarmPlayer.getInstance().startAlarm();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (dialog != null) {
            AlarmPlayer.getInstance().stopAlarm();
            dialog.dismiss();
            dialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Stops the alarm and finishes. onDestroy then dismisses the dialog that is still held.
        if ("receive_close_find_phone".equals(event.getName())) {
            AlarmPlayer.getInstance().stopAlarm();
            finish();
        }
    }

    /**
     * Stops the watch first, then the local alarm. Clearing dialog means onDestroy skips a second
     * stop.
     */
    private void cancelRing(View view) {
        // watch types 9 and 10 stop the ring through a different helper
        if (9 == WatchBleManager.getInstance().getWatchType() || 10 == WatchBleManager.getInstance().getWatchType()) {
            WatchBleManager.getInstance().getStateHelper().reset();
        } else {
            WatchBleManager.getInstance().getRtkHelper().stopRing();
        }
        AlarmPlayer.getInstance().stopAlarm();
        finish();
        dialog.dismiss();
        dialog = null;
    }
}
