/*
 * The result of one QR code request: the QRCodeData on success, nothing on failure.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

import com.cylalia.lib_core.bean.dao.QRCodeData;

public interface QRCodeView extends BaseView {

    void onRequestQRCodeSuccess(QRCodeData qrCodeData);

    void onRequestQRCodeFail();
}
