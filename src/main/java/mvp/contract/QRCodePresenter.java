/*
 * QR code requests added to DeviceControlView: load by category or by type and id, save, delete by
 * type, and set a filter.
 */
package mvp.contract;

public interface QRCodePresenter extends DeviceControlView {

    void deleteQrCode(int type);

    void loadQrCodes(int categoryId);

    void loadQrCodesByType(int type, int id);

    void saveQrCode(String qrCodeText, int category, int appId, String qrCodeName);

    void saveQrCodeWithCategory(String qrCodeText, int type, int id);

    void setQrCodeFilter(int mid, int dataId);
}
