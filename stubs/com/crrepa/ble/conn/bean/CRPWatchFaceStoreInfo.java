// Stand-in for the CRP BLE SDK (com.crrepa, not served): the watch faces the CRP store offers.
package com.crrepa.ble.conn.bean;

public class CRPWatchFaceStoreInfo {

    /** One watch face of the store. */
    public static class WatchFaceBean {
        private final int id;
        private final String preview;
        private final String file;

        public WatchFaceBean(int id, String preview, String file) {
            this.id = id;
            this.preview = preview;
            this.file = file;
        }

        public int getId() {
            return id;
        }

        public String getPreview() {
            return preview;
        }

        public String getFile() {
            return file;
        }
    }
}
