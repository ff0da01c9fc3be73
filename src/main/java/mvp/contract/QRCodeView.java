package mvp.contract;

import com.cylalia.lib_core.bean.dao.QRCodeData;

public interface QRCodeView {

    void showQrCode(QRCodeData arg0);

    void showQrCodeEmpty();
}
