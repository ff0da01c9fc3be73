package com.weldevo.zd.rn.device.model;

import java.util.List;

/**
 * Pairs a status code with a list of contacts.
 */
public class ContractResult3 {

    private int code;
    private List<Contract> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Contract> getData() {
        return data;
    }

    public void setData(List<Contract> data) {
        this.data = data;
    }
}
