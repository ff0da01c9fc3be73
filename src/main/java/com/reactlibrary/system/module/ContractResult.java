/*
 * Plain holder with no logic: code is whatever int the caller sets, and data stays null until
 * setData, not an empty list.
 */
package com.reactlibrary.system.module;

import java.util.List;

/**
 * Pairs a status code with the picked contacts.
 */
public class ContractResult {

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
