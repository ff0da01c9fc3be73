// Stand-in for the CRP BLE SDK (com.crrepa, not served): a message for the watch to show.
package com.crrepa.ble.conn.bean;

public class CRPMessageInfo {
    public static final int TYPE_SMS = 1;
    public static final int TYPE_OTHER = 0;
    private final int type;
    private final String message;

    public CRPMessageInfo(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
