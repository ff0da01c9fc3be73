package mvp.contract;

import com.cylalia.lib_core.bean.dao.QRCodeData;
import io.reactivex.Flowable;

public interface QrCodeApi {

    Flowable queryQrCodes(int type);

    Flowable queryQrCodesByCategory(int category, int size);

    void saveQRCode(QRCodeData arg0);

    void deleteQrCode(int qrCodeId);
}
