/*
 * Holds an integer code alongside a single Contract payload through plain accessors; toString
 * renders both fields, printing "null" when no payload has been set.
 */
package com.weldevo.zd.rn.device.model;

public class ContractResult2 {
    private int code;
    private Contract data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Contract getData() {
        return data;
    }

    public void setData(Contract data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ContractResult2{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
