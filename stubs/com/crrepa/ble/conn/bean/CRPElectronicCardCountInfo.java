// Stand-in for the CRP BLE SDK (com.crrepa, not served): which card slots the watch holds, and how
// many bytes a card's text may take.
package com.crrepa.ble.conn.bean;

import java.util.List;

public class CRPElectronicCardCountInfo {
    private final List<Integer> savedIdList;
    private final int urlBytesLimit;

    public CRPElectronicCardCountInfo(List<Integer> savedIdList, int urlBytesLimit) {
        this.savedIdList = savedIdList;
        this.urlBytesLimit = urlBytesLimit;
    }

    public List<Integer> getSavedIdList() {
        return savedIdList;
    }

    public int getUrlBytesLimit() {
        return urlBytesLimit;
    }
}
