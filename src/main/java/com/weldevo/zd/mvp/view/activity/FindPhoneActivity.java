/*
 * Shown when the phone is to be found, this rings the phone and puts up a non-dismissable dialog,
 * drawn over other apps where the window type allows. The ring stops and the activity finishes
 * when the user taps cancel, which also tells the band to stop, or when an EventBus message
 * reports that the band itself closed the search. onDestroy unregisters from EventBus and stops
 * the ring if the dialog is still up.
 */
package com.weldevo.zd.mvp.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.weldevo.zd.R;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.RingManager;
import com.weldevo.zd.widgets.AlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindPhoneActivity extends AppCompatActivity {

    private AlertDialog mFindRingDialog;

    /**
     * NEW_TASK lets this start from a context that is not an Activity, such as a service.
     */
    public static void startFindPhoneActivity(Context context) {
        Intent intent = new Intent(context, FindPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registration here is paired with unregister in onDestroy, so close messages are received
        // for as long as the activity exists.
        EventBus.getDefault().register(this);
        // Dialog and ring are only set up when nothing is already ringing.
        if (!RingManager.get().isRing() && mFindRingDialog == null) {
            mFindRingDialog = new AlertDialog(this).builder();
            mFindRingDialog.setMsg(getString(R.string.cancel_the_bell_ring));
            mFindRingDialog.setCancelGone();

            mFindRingDialog.setNegativeButton(getString(R.string.cancel), v -> {
                // 发送停止命令
                if (9 == BleProfileManager.getInstance().getDeviceType()) {
                    BleProfileManager.getInstance().getAtkSendCommand().sendCloseFindPhone();
                } else {
                    BleProfileManager.getInstance().getSendCommand().sendCloseFindPhone();
                }
                RingManager.get().stopRing();
                finish();
                mFindRingDialog.dismiss();
                // Nulling the field keeps onDestroy from stopping the ring and dismissing the
                // dialog a second time.
                mFindRingDialog = null;
            });
            Dialog dialog = mFindRingDialog.getDialog();
            if (null != dialog && null != dialog.getWindow()) {
                // On API 26 and up the overlay type is applied only if overlay permission is
                // granted, otherwise the dialog keeps its default window; older versions use the
                // system alert type or the toast type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (Settings.canDrawOverlays(this)) {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    } else {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                    }
                }
            }
            // The dialog cannot be dismissed by back or an outside tap, so it closes only through
            // its button, the close message or onDestroy.
            mFindRingDialog.setCancelable(false);
            mFindRingDialog.show();
            RingManager.get().startRing();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The band stopped the search itself, so the ring is stopped and the activity closed
        // without sending any command back.
        if ("receive_close_find_phone".equals(event.getMessage())) {
            RingManager.get().stopRing();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (mFindRingDialog != null) {
            RingManager.get().stopRing();
            mFindRingDialog.dismiss();
            mFindRingDialog = null;
        }

    }
}
