/*
 * Parses a scanned QR string into a QRCodeResp without any network call.
 */
package app.health;

import android.content.Context;
import android.text.TextUtils;

import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.tool.NumberUtils;

import app.base.BaseNetworkRepository;

import contract.QRCodeRepository;

public class QrCodeParser extends BaseNetworkRepository implements QRCodeRepository {
    public QrCodeParser(Context ctx) {
        super(ctx);
    }

    @Override
    public QRCodeResp parseQrCode(String qrResult) {
        // Every early return hands back this object as built with true; only a complete three-part
        // payload reaches setValid(false) below.
        QRCodeResp resp = new QRCodeResp(true);

        if (TextUtils.isEmpty(qrResult)) {
            return resp;
        }

        if (!qrResult.contains("?m=")) {
            return resp;
        }

        // Payload after "m=" is number:connectFlag:mac
        String[] args = qrResult.split("m=", -1)[1].split(":");
        // For example, "x?m=7:1:AB" gives args {"7","1","AB"}, which yields number 7, connect true
        // and mac "AB" before addColon.
        if (args.length != 3) {
            return resp;
        }

        String macAddress = args[2];
        boolean isConnected = "1".equals(args[1]);

        try {
            // A non-numeric first part leaves the number unset, but parsing still continues.
            resp.setNumber(Integer.parseInt(args[0]));
        } catch (Exception e) {}

        resp.setValid(false);
        resp.setConnect(isConnected);
        macAddress = NumberUtils.addColon(macAddress, ":");
        resp.setMacAddress(macAddress);
        return resp;
    }
}
