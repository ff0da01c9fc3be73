/*
 * Holds an integer code alongside a single ContractInfo payload through plain accessors; toString
 * renders both fields, printing "null" when no payload has been set.
 */
package com.weldevo.zd.rn.device.model;

public class ContractResult {
    private int code;
    private ContractInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ContractInfo getData() {
        return data;
    }

    public void setData(ContractInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ContractResult{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
