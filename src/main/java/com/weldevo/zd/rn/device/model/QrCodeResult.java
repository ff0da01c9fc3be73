/*
 * Holds an integer code alongside a list of QrCode entries; toString relies on the list's own
 * rendering, so each element's toString appears in order, or "null" if no list was set.
 */
package com.weldevo.zd.rn.device.model;

import java.util.List;

public class QrCodeResult {

    private int code;
    private List<QrCode> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<QrCode> getData() {
        return data;
    }

    public void setData(List<QrCode> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QrCodeResult{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
