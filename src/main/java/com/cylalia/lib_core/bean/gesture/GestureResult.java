/*
 * Keeps three independent on or off flags, alarm, call and reminder; each reads false until its
 * setter is called.
 */
package com.cylalia.lib_core.bean.gesture;

public class GestureResult {

    private boolean alarm;
    private boolean call;
    private boolean reminder;

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isCall() {
        return call;
    }

    public void setCall(boolean call) {
        this.call = call;
    }

    public boolean isReminder() {
        return reminder;
    }

    public void setReminder(boolean reminder) {
        this.reminder = reminder;
    }
}
