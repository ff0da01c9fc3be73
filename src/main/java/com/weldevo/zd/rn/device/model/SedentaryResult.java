/*
 * Holds an integer code alongside a single Sedentary payload through plain accessors; toString
 * renders both and delegates to Sedentary's own toString for the payload.
 */
package com.weldevo.zd.rn.device.model;

public class SedentaryResult {
    private int code;
    private Sedentary data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Sedentary getData() {
        return data;
    }

    public void setData(Sedentary data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SedentaryResult{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
