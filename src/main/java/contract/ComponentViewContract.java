package contract;

import java.util.List;

/**
 * The QR code lists: the stored codes (showHealthMore) or none (showHealthNext), as
 * ComponentPresenter's requestQRCodeList and loadQrCodeByCategory deliver them.
 */
public interface ComponentViewContract extends ComponentView {

    void showHealthMore(List qrCodeList);

    void showHealthNext();
}
