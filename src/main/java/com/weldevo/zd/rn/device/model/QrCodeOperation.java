/*
 * Carries one QR code change as flat fields rather than a list, so each operation affects a single
 * type slot along with its code text and remark.
 */
package com.weldevo.zd.rn.device.model;

/**
 * A QR code change from JS: 0, 1 and 3 upload the code, 2 clears the type.
 */
public class QrCodeOperation {

    /**
     * Its values follow the class comment, but nothing here rejects other numbers.
     */
    private int operation;
    private int type;
    private String code;
    private String remark;

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
