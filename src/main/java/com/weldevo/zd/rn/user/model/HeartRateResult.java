/*
 * Status code and heart rate list held side by side; before the setters run, the code is 0 and the
 * list null.
 */
package com.weldevo.zd.rn.user.model;

import java.util.List;

/**
 * Pairs a status code with heart rate entries.
 */
public class HeartRateResult {

    private int code;
    private List<HeartRate> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<HeartRate> getData() {
        return data;
    }

    public void setData(List<HeartRate> data) {
        this.data = data;
    }
}
