// Stand-in for the CRP BLE SDK (com.crrepa, not served): one electronic card (a QR code) the watch
// keeps in a numbered slot: its title and the text the code holds.
package com.crrepa.ble.conn.bean;

public class CRPElectronicCardInfo {
    private final int id;
    private final String title;
    private final String url;

    public CRPElectronicCardInfo(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
