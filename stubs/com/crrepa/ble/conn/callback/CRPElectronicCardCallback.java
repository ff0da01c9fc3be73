// Stand-in for the CRP BLE SDK (com.crrepa, not served): the watch's answer about one card slot
// (the card it now holds there; null when the slot is empty).
package com.crrepa.ble.conn.callback;

import com.crrepa.ble.conn.bean.CRPElectronicCardInfo;

public interface CRPElectronicCardCallback {
    void onElectronicCard(CRPElectronicCardInfo info);
}
