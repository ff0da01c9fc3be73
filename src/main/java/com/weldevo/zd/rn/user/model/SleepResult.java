/*
 * Status code and sleep entry list; the code starts at 0 and the list at null until they are set.
 */
package com.weldevo.zd.rn.user.model;

import java.util.List;

/**
 * Pairs a status code with sleep entries.
 */
public class SleepResult {

    private int code;
    private List<Sleep> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Sleep> getData() {
        return data;
    }

    public void setData(List<Sleep> data) {
        this.data = data;
    }
}
