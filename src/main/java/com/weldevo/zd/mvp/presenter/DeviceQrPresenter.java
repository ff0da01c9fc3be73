/*
 * Uploads QR code content to the server and, once the server returns the generated code, stores it
 * locally with the user id, index, type, text and remark. It can also clear a QR type, first on
 * the server and then locally. Both flows use the stored token, run on the shared Rx schedulers
 * and register their subscriptions with the base presenter.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.base.BasePresenter;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.MyQRCodeResp;
import com.weldevo.zd.mvp.Contract.DeviceQrContract;
import com.weldevo.zd.mvp.model.DeviceQrModel;
import com.cylalia.lib_core.tool.RxSchedulers;

public class DeviceQrPresenter extends BasePresenter<DeviceQrContract.IAboutModel, DeviceQrContract.IAboutView> implements DeviceQrContract.IAboutPresenter {

    public DeviceQrPresenter(DeviceQrContract.IAboutView rootView) {
        super(rootView);
    }

    @Override
    protected DeviceQrContract.IAboutModel createModel() {
        return new DeviceQrModel(mContext);
    }

    @Override
    public void uploadQrCode(String content, int qrType, int size, int qrCodeW, int qrCodeH, String userName) {
        String token = UserOperationManager.get().getToken();
        int uid = UserOperationManager.get().getUid();
        int QR_CODE_WIDTH = qrCodeW;
        int QR_CODE_HEIGHT = qrCodeH;
        // If either side is above 80, both are set to 80, so 100x60 is sent as 80x80 while 60x70
        // is sent unchanged.
        if (qrCodeW > 80 || qrCodeH > 80) {
            QR_CODE_WIDTH = 80;
            QR_CODE_HEIGHT  = 80;
        }
        addCompositeDisposable(mModel.uploadQrCode(token,
                content, qrType, QR_CODE_WIDTH, QR_CODE_HEIGHT, userName)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(baseEntity -> {
                    if (baseEntity.isSuccess()) {
                        MyQRCodeResp qrCodeResp = baseEntity.getData();
                        if (qrCodeResp != null) {
                            QRCodeData qrCodeData = new QRCodeData(qrCodeResp);
                            // The uid was read before the request, so the record belongs to the
                            // user logged in when the upload started; size is stored as the index.
                            qrCodeData.setMid(uid);
                            qrCodeData.setIndex(size);
                            qrCodeData.setType(qrType);
                            qrCodeData.setQrCodeText(content);
                            qrCodeData.setRemark(userName);
                            mModel.saveQRCodeDataToDao(qrCodeData);

                            mRootView.onResponseQRSuccess();
                        } else {
                            mRootView.onResponseQRFail();
                        }
                    } else {
                        mRootView.onResponseQRFail();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    mRootView.onResponseQRFail();
                }));
    }

    @Override
    public void clearQRCode(int qrType) {
        String token = UserOperationManager.get().getToken();
        addCompositeDisposable(mModel.clearQRCode(token, qrType)
                .compose(RxSchedulers.applySchedulers())
                .doOnNext(baseEntity -> {
                    if (baseEntity.isSuccess()) {
                        mModel.clearQRCodeData(qrType);
                    }
                })
                .subscribe(baseEntity -> {
                    if (mRootView == null) {
                        return;
                    }
                    if (baseEntity.isSuccess()) {
                        mRootView.onClearQRCodeDataSuccess();
                    } else {
                        mRootView.onClearQRCodeDataFail();
                    }

                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onClearQRCodeDataFail();
                    }
                }));
    }
}
