package contract;

import com.cylalia.lib_core.bean.dao.QRCodeData;
import java.util.List;

public interface ComponentViewContract {

    void onItemClick(int type, int position);

    void onQrCodeEmpty();

    void onQrCodeListLoaded(List<QRCodeData> qrCodeList);
}
