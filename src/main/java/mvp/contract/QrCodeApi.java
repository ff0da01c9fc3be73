package mvp.contract;

import java.util.List;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import io.reactivex.Flowable;

public interface QrCodeApi {

    Flowable<List<QRCodeData>> queryQrCodes(int type);

    Flowable<List<QRCodeData>> queryQrCodesByCategory(int category, int size);

    void saveQRCode(QRCodeData qrCodeData);

    void deleteQrCode(int type);

    /** Removes the stored codes of this category and type. */
    void setFilter(int category, int type);
}
