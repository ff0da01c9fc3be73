package com.cylalia.lib_core.bean.qr;

/**
 * What a scanned device QR code ("...?m=number:connectFlag:mac") says: the watch number, whether
 * it is connected, its MAC address; valid stays true until a payload has been parsed.
 */
public class QRCodeResp {

    private boolean valid;

    private int number;

    private boolean connect;

    private String macAddress;

    public QRCodeResp(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
