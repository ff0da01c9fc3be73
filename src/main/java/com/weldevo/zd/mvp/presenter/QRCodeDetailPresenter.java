/*
 * Loads a QR code of the requested type from the model and passes it to the QR code detail view.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.mvp.Contract.QRCodeDetailContract;
import com.weldevo.zd.mvp.model.QRCodeDetailModel;
import com.cylalia.lib_core.tool.RxSchedulers;

public class QRCodeDetailPresenter extends BluetoothDataPresenter<QRCodeDetailContract.IQRCodeDetailModel, QRCodeDetailContract.IQRCodeDetailView>
        implements QRCodeDetailContract.IQRCodeDetailPresenter {
    public QRCodeDetailPresenter(QRCodeDetailContract.IQRCodeDetailView rootView) {
        super(rootView);
    }

    @Override
    protected QRCodeDetailContract.IQRCodeDetailModel createModel() {
        return new QRCodeDetailModel(mContext);
    }

    @Override
    public void requestQRCode(int qrType) {
        addCompositeDisposable(mModel.requestQRCode(qrType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(list -> {
                    // The view hears of success only when the model returns exactly one item. A
                    // null list, an empty list or a list of two or more items produces no callback
                    // at all. Only an error reaches onRequestQRCodeFail.
                    if (mRootView != null && list != null && list.size() == 1) {
                        mRootView.onRequestQRCodeSuccess(list.get(0));
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onRequestQRCodeFail();
                    }
                }));
    }
}
