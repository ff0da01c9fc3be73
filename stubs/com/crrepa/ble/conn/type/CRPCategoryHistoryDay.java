// Stand-in for the CRP BLE SDK (com.crrepa, not served): which day a step-category record is for.
package com.crrepa.ble.conn.type;

public enum CRPCategoryHistoryDay {
    TODAY, YESTERDAY
}
