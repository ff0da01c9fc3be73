package com.weldevo.zd.rn.user.model;

/**
 * Pairs a status code with the menstrual settings.
 */
public class MensturalResult {

    private int code;
    private Menstural data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Menstural getData() {
        return data;
    }

    public void setData(Menstural data) {
        this.data = data;
    }
}
