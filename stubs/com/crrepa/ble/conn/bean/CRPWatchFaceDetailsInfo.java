// Stand-in for the CRP BLE SDK (com.crrepa, not served): details of one watch face on the watch.
package com.crrepa.ble.conn.bean;

public class CRPWatchFaceDetailsInfo {
    private final int id;
    private final int size;
    private String file;

    public CRPWatchFaceDetailsInfo(int id, int size) {
        this.id = id;
        this.size = size;
    }

    public int getId() {
        return id;
    }

    /** Where the face's file is fetched from. */
    public String getFile() {
        return file;
    }

    public int getSize() {
        return size;
    }
}
