// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu, not served): what a watch tells of
// itself for an upgrade: its DFU protocol type.
package com.realsil.sdk.dfu.model;

public class DeviceInfo {
    private final int protocolType;

    public DeviceInfo(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getProtocolType() {
        return protocolType;
    }
}
