// Stand-in for the CRP BLE SDK (com.crrepa, not served): connection state listener.
package com.crrepa.ble.conn.listener;

public interface CRPBleConnectionStateListener {
    void onConnectionStateChange(int state);
}
