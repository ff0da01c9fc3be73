/*
 * Holds an integer code alongside a single Alarm payload through plain accessors; toString renders
 * both fields, printing "null" when no payload has been set.
 */
package com.weldevo.zd.rn.device.model;

public class AlarmResult2 {
    private int code;
    private Alarm data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Alarm getData() {
        return data;
    }

    public void setData(Alarm data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AlarmResult{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
