/*
 * Holds an integer code alongside a single Reminder payload through plain accessors; toString
 * renders both fields, printing "null" when no payload has been set.
 */
package com.weldevo.zd.rn.device.model;

public class ReminderResult {
    private int code;
    private Reminder data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Reminder getData() {
        return data;
    }

    public void setData(Reminder data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ReminderResult{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
