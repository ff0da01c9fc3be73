// Stand-in for the CRP BLE SDK (com.crrepa, not served): what the advertisement says about the watch.
package com.crrepa.ble.scan.bean;

public class CRPScanRecordInfo {
    public enum McuPlatform {
        PLATFORM_NORDIC(0), PLATFORM_HS(1), PLATFORM_RTK(2), PLATFORM_GOODIX(3), PLATFORM_JIELI(4), PLATFORM_SIFLI(5);

        private final int value;

        McuPlatform(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static McuPlatform of(int value) {
            for (McuPlatform platform : values()) {
                if (platform.value == value) {
                    return platform;
                }
            }
            return null;
        }
    }

    private McuPlatform platform;

    public McuPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(McuPlatform platform) {
        this.platform = platform;
    }
}
