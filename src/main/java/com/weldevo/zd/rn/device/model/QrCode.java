package com.weldevo.zd.rn.device.model;

/**
 * A QR code of one type (slot) with its text and remark.
 */
public class QrCode {

    private int type;
    private String code;
    private String remark;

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
