// Stand-in for the CRP BLE SDK (com.crrepa, not served): reads the chip platform from the CRP
// manufacturer data (company id 0xF0EF) of an advertisement.
package com.crrepa.ble.scan;

import com.crrepa.ble.scan.bean.CRPScanRecordInfo;

public class CRPScanRecordParser {
    private static final int CRP_COMPANY_ID = 0xF0EF;

    public static CRPScanRecordInfo parseScanRecord(byte[] scanRecord) {
        CRPScanRecordInfo info = new CRPScanRecordInfo();
        int i = 0;
        while (scanRecord != null && i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0 || i + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            // 0xFF: manufacturer data, company id little-endian, then the platform byte.
            if (type == 0xFF && length >= 4) {
                int company = (scanRecord[i + 2] & 0xFF) | ((scanRecord[i + 3] & 0xFF) << 8);
                if (company == CRP_COMPANY_ID) {
                    info.setPlatform(CRPScanRecordInfo.McuPlatform.of(scanRecord[i + 4] & 0xFF));
                }
            }
            i += length + 1;
        }
        return info;
    }
}
