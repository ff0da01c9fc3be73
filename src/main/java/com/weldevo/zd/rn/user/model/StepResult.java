/*
 * A status code paired with step entries; the code reads 0 and the list null until set.
 */
package com.weldevo.zd.rn.user.model;

import java.util.List;

/**
 * Pairs a status code with step entries.
 */
public class StepResult {

    private int code;
    private List<Step> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Step> getData() {
        return data;
    }

    public void setData(List<Step> data) {
        this.data = data;
    }
}
