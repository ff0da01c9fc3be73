// Stand-in for the htsmart wristband2 SDK (not served): states of the wristband link.
package com.htsmart.wristband2.bean;

public enum ConnectionState {
    DISCONNECTED, CONNECTING, CONNECTED
}
