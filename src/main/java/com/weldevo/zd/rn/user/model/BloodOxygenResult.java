/*
 * A plain pair of a status code and an entry list; until set, the code reads 0 and the list is
 * null rather than empty.
 */
package com.weldevo.zd.rn.user.model;

import java.util.List;

/**
 * Pairs a status code with blood oxygen entries.
 */
public class BloodOxygenResult {

    private int code;
    private List<BloodOxygen> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<BloodOxygen> getData() {
        return data;
    }

    public void setData(List<BloodOxygen> data) {
        this.data = data;
    }
}
