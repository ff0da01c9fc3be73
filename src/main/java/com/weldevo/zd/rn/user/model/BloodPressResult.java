/*
 * Status code plus a list of blood pressure entries; the code reads 0 and the list null until they
 * are set.
 */
package com.weldevo.zd.rn.user.model;

import java.util.List;

/**
 * Pairs a status code with blood pressure entries.
 */
public class BloodPressResult {

    private int code;
    private List<BloodPress> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<BloodPress> getData() {
        return data;
    }

    public void setData(List<BloodPress> data) {
        this.data = data;
    }
}
