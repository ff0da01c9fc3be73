// Stand-in for the CRP BLE SDK (com.crrepa, not served): details of one watch face on the watch.
package com.crrepa.ble.conn.bean;

public class CRPWatchFaceDetailsInfo {
    private final int id;
    private final int size;

    public CRPWatchFaceDetailsInfo(int id, int size) {
        this.id = id;
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public int getSize() {
        return size;
    }
}
