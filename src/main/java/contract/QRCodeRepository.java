/*
 * Turns scanned QR text into a QRCodeResp, returned directly rather than as a Flowable.
 */
package contract;

import com.cylalia.lib_core.bean.qr.QRCodeResp;

public interface QRCodeRepository {

    QRCodeResp parseQrCode(String qrResult);
}
