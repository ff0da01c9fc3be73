/*
 * Pairs a status code with one history object rather than a list; until set, the data stays null
 * and the code 0.
 */
package com.weldevo.zd.rn.user.model;

/**
 * Pairs a status code with the menstrual history.
 */
public class MensturalHistoryResult {

    private int code;
    private MensturalHistory data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MensturalHistory getData() {
        return data;
    }

    public void setData(MensturalHistory data) {
        this.data = data;
    }
}
