/*
 * Receives a parsed QRCodeResp, or a failure call that carries no detail.
 */
package contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.qr.QRCodeResp;

public interface QRCodeView extends BaseView {

    void showQRCode(QRCodeResp qrCodeResp);

    void showQRCodeError();
}
