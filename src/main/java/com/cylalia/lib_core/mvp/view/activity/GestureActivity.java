/*
 * Keeps three gesture switches in step with the watch. A "receive_gesture_result" event sets the
 * switches from the watch's report while showing is true. That flag stops the switch listeners
 * from sending the same state back. Any change the user makes writes all three switch states into
 * one shared GestureResult and sends it through WatchBleManager's command sender.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.bluetooth.WatchBleManager;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.bean.gesture.GestureResult;
import com.cylalia.lib_core.common.EventMessage;

/**
 * Gesture control on the watch: a switch each for answering calls, stopping alarms and dismissing
 * reminders by gesture. The watch reports its state ("receive_gesture_result"); each change is
 * sent to the watch at once.
 */
public class GestureActivity extends BaseActivity {
    private CompoundButton callSwitch;
    private CompoundButton alarmSwitch;
    private CompoundButton reminderSwitch;
    /**
     * Reused for every send; each send overwrites all three flags from the switches.
     */
    private final GestureResult gesture = new GestureResult();
    /** Set while the watch's report is shown, so showing it sends nothing back. */
    private boolean showing;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GestureActivity.class));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_gesture;
    }

    @Override
    protected void initEvent() {
        callSwitch = findViewById(ViewIds.sw_gesture_call);
        alarmSwitch = findViewById(ViewIds.sw_gesture_alarm);
        reminderSwitch = findViewById(ViewIds.sw_gesture_reminder);
        // The listeners ignore their arguments and resend the full state of all three switches.
        callSwitch.setOnCheckedChangeListener((button, checked) -> onSwitchChanged());
        alarmSwitch.setOnCheckedChangeListener((button, checked) -> onSwitchChanged());
        reminderSwitch.setOnCheckedChangeListener((button, checked) -> onSwitchChanged());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.app_gesture));
    }

    @Override
    public void onMessageEvent(EventMessage messageEvent) {
        if (messageEvent != null && "receive_gesture_result".equals(messageEvent.getName())) {
            // The event's data is cast to GestureResult.
            GestureResult result = (GestureResult) messageEvent.getData();
            if (result != null) {
                // setChecked fires a listener when the value changes; without the flag, one report
                // could send up to three commands back to the watch.
                showing = true;
                callSwitch.setChecked(result.isCall());
                alarmSwitch.setChecked(result.isAlarm());
                reminderSwitch.setChecked(result.isReminder());
                // Cleared again so later taps by the user are sent.
                showing = false;
            }
            // A gesture event with null data ends here and is not passed to the base class.
            return;
        }
        // Every other event goes to the base class.
        super.onMessageEvent(messageEvent);
    }

    private void onSwitchChanged() {
        if (showing) {
            return;
        }
        gesture.setCall(callSwitch.isChecked());
        gesture.setAlarm(alarmSwitch.isChecked());
        gesture.setReminder(reminderSwitch.isChecked());
        // Sent on each change, without waiting for the watch to confirm.
        WatchBleManager.getInstance().getWatchCommandSender().sendGestureState(gesture);
    }
}
