/*
 * Defines the contract for turning a scanned code string into a QRCodeResp, using the plain base
 * interfaces. The model handles the string synchronously and returns the response, and the view
 * gets either that response or a bare failure.
 */
package com.weldevo.zd.mvp.Contract;

import com.weldevo.zd.base.IModel;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.base.IView;
import com.cylalia.lib_core.bean.qr.QRCodeResp;

public class ScanDeviceContract {
    public interface IScanDeviceView extends IView {
        void onResponseQRSuccess(QRCodeResp qrCodeResp);

        void onResponseQRFail();
    }

    public interface IScanDevicePresenter extends IPresenter {
        void handleQRCode(String code);
    }

    public interface IScanDeviceModel extends IModel {
        QRCodeResp handleQRCode(String code);
    }
}
