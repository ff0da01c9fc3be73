// Stand-in for the fd Aliiot SDK (com.fd.Aliiot, not served): watch link states reported to the IoT link.
package com.fd.Aliiot.core.common.contracts;

public class BluetoothState {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
}
