/*
 * Holds an integer code alongside a single AlarmInfo payload through plain accessors; toString
 * renders both, printing "null" when no payload has been set.
 */
package com.weldevo.zd.rn.device.model;

public class AlarmResult {
    private int code;
    private AlarmInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AlarmInfo getData() {
        return data;
    }

    public void setData(AlarmInfo data) {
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
