// Stand-in for the CRP BLE SDK (com.crrepa, not served): which past day a history record is for.
package com.crrepa.ble.conn.type;

public enum CRPHistoryDay {
    TODAY, YESTERDAY, THE_DAY_BEFORE_YESTERDAY
}
