/*
 * Parses a scanned QR code into a pairing result. Only content that starts with one of the known
 * pairing URLs is parsed. Parsing strips the prefix and the "?m=" marker, then splits the rest on
 * colons: the second field decides whether to connect, and the third is the MAC address.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.weldevo.zd.base.BaseModel;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.weldevo.zd.mvp.Contract.ScanDeviceContract;
import com.cylalia.lib_core.tool.NumberUtils;

public class ScanDeviceModel extends BaseModel implements ScanDeviceContract.IScanDeviceModel {
    public ScanDeviceModel(Context context) {
        super(context);
    }

    @Override
    public QRCodeResp handleQRCode(String content) {
        // The response starts from its constructor's true state. It is changed only when a
        // three-field payload is found, so empty content, an unknown prefix and a malformed
        // payload all return it unchanged.
        QRCodeResp qrCodeResp = new QRCodeResp(true);
        if (!TextUtils.isEmpty(content)) {
            if (!(content.startsWith("http://band-pair.example/i.htm")
                    || content.startsWith("https://band-pair.example/i.htm")
                    || content.startsWith("http://band-pair.example/w/index.html")
                    || content.startsWith("http://watch-pair.example/i.htm")
                    || content.startsWith("https://watch-pair.example/i.htm")
            )) {
                return qrCodeResp;
            }
            // replace removes every occurrence of each pattern, not just the leading one.
            content = content.replace("http://band-pair.example/i.htm", "")
                    .replace("https://band-pair.example/i.htm", "")
                    .replace("http://band-pair.example/w/index.html", "")
                    .replace("http://watch-pair.example/i.htm", "")
                    .replace("https://watch-pair.example/i.htm", "")
                    .replace("?m=", "");
            // Example: a payload of "x:1:AABBCCDDEEFF" splits into three fields, giving isBind
            // true and the third field as the MAC, which formatMac then formats with ":"
            // separators.
            String[] array = content.split(":");
            if (array.length == 3) {
                String mac = array[2];
                boolean isBind = "1".equals(array[1]);
                qrCodeResp.setValid(false);
                qrCodeResp.setConnect(isBind);
                qrCodeResp.setMacAddress(NumberUtils.formatMac(mac, ":"));
            }
        }
        return qrCodeResp;
    }
}
