/*
 * Holds an integer code alongside a single Unit payload through plain accessors; toString renders
 * both fields, printing "null" when no payload has been set.
 */
package com.weldevo.zd.rn.device.model;

public class UnitResult {
    private int code;
    private Unit data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Unit getData() {
        return data;
    }

    public void setData(Unit data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UnitResult{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
