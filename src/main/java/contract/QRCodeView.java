package contract;

import com.cylalia.lib_core.bean.qr.QRCodeResp;

public interface QRCodeView {

    void showQRCode(QRCodeResp arg0);

    void showQRCodeError();
}
