/*
 * Code and report list with no checks; until set, the code is 0 and the list null.
 */
package com.weldevo.zd.rn.user.model;

import java.util.List;

/**
 * Pairs a status code with ECG reports.
 */
public class EcgResult {

    private int code;
    private List<EcgData> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<EcgData> getData() {
        return data;
    }

    public void setData(List<EcgData> data) {
        this.data = data;
    }
}
