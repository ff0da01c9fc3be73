/*
 * Holds QR code data: a buffer and a check sum as Strings, a width and height, a text form of the
 * code, a remark and a type. The class stores these as given, with no decoding or verification.
 */
package com.cylalia.lib_core.http.bean;

public class MyQRCodeResp {

    /**
     * Kept as a String; nothing here converts it to bytes or an image.
     */
    private String buffer;
    /**
     * Stored beside buffer, but the class never computes or compares it.
     */
    private String checkSum;
    /**
     * height and width are ints with no range check, so 0 is kept as given.
     */
    private int height;
    private String qrCodeText;
    private String remark;
    private int type;
    private int width;

    public String getBuffer() {
        return buffer;
    }

    public void setBuffer(String buffer) {
        this.buffer = buffer;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getQrCodeText() {
        return qrCodeText;
    }

    public void setQrCodeText(String qrCodeText) {
        this.qrCodeText = qrCodeText;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
