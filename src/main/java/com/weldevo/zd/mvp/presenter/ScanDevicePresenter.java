/*
 * Turns a scanned QR code string into a QRCodeResp through the model and reports it to the scan
 * device view. handleQRCode wraps the model's result in a Flowable, applies
 * RxSchedulers.applySchedulers and delivers either onResponseQRSuccess or onResponseQRFail.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.base.BasePresenter;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.weldevo.zd.mvp.Contract.ScanDeviceContract;
import com.weldevo.zd.mvp.model.ScanDeviceModel;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

public class ScanDevicePresenter extends BasePresenter<ScanDeviceContract.IScanDeviceModel, ScanDeviceContract.IScanDeviceView>
        implements ScanDeviceContract.IScanDevicePresenter {

    public ScanDevicePresenter(ScanDeviceContract.IScanDeviceView rootView) {
        super(rootView);
    }

    @Override
    protected ScanDeviceContract.IScanDeviceModel createModel() {
        return new ScanDeviceModel(mContext);
    }

    @Override
    public void handleQRCode(String qrCode) {
        // mModel.handleQRCode runs at once on the calling thread, because Flowable.just takes a
        // ready value. Only delivery of its result goes through the stream.
        addCompositeDisposable(Flowable.just(mModel.handleQRCode(qrCode))
                .compose(RxSchedulers.<QRCodeResp>applySchedulers())
                .subscribe(qrCodeResp -> {
                    if (mRootView != null) {
                        if (!qrCodeResp.isValid()) {
                            mRootView.onResponseQRSuccess(qrCodeResp);
                        } else {
                            mRootView.onResponseQRFail();
                        }
                    }
                }, throwable -> {
                    // The view is told of the failure before the error is logged, and the log
                    // entry is written even when no view is attached.
                    if (mRootView != null) {
                        mRootView.onResponseQRFail();
                    }
                    LogUtil.e(getClass().getSimpleName(), "handleQRCode error = " + throwable.getMessage());
                }));
    }

}
