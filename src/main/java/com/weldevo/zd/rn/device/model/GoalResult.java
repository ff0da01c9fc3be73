/*
 * Holds an integer code alongside a single Goal payload through plain accessors; toString renders
 * both fields, printing "null" when no payload has been set.
 */
package com.weldevo.zd.rn.device.model;

public class GoalResult {
    private int code;
    private Goal data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Goal getData() {
        return data;
    }

    public void setData(Goal data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GoalResult{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
