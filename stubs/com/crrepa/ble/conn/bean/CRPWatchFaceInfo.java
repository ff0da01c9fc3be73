// Stand-in for the CRP BLE SDK (com.crrepa, not served): a watch face file and the platform it is built for.
package com.crrepa.ble.conn.bean;

import java.io.File;

public class CRPWatchFaceInfo {
    public enum WacthFaceType {
        DEFAULT, SIFLI
    }

    private final File file;
    private final WacthFaceType type;

    public CRPWatchFaceInfo(File file, WacthFaceType type) {
        this.file = file;
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public WacthFaceType getType() {
        return type;
    }
}
