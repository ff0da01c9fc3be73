// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu, not served): what the watch reports
// for an upgrade: its DFU protocol type.
package com.realsil.sdk.dfu.model;

public class OtaDeviceInfo extends DeviceInfo {

    public OtaDeviceInfo(int protocolType) {
        super(protocolType);
    }
}
