// Stand-in for the CRP BLE SDK (com.crrepa, not served): a firmware version offered for a watch.
package com.crrepa.ble.conn.bean;

public class CRPFirmwareVersionInfo {
    private final String version;
    private final String changeNotesEn;

    public CRPFirmwareVersionInfo(String version, String changeNotesEn) {
        this.version = version;
        this.changeNotesEn = changeNotesEn;
    }

    public String getVersion() {
        return version;
    }

    public String getChangeNotesEn() {
        return changeNotesEn;
    }
}
