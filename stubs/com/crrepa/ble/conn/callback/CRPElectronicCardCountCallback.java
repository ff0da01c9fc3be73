// Stand-in for the CRP BLE SDK (com.crrepa, not served): the watch's answer about its card slots.
package com.crrepa.ble.conn.callback;

import com.crrepa.ble.conn.bean.CRPElectronicCardCountInfo;

public interface CRPElectronicCardCountCallback {
    void onElectronicCardCount(CRPElectronicCardCountInfo info);
}
