/*
 * Parses scanned QR text through QrCodeParser and reports a parsed QRCodeResp or an error to a
 * QRCodeView. parseQrCode wraps the parse in an Rx stream, and onQRCodeResult and onQRCodeError
 * deliver the outcome.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.base.BasePresenter;

import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract.QRCodeContract;
import contract.QRCodeRepository;
import contract.QRCodeView;

import io.reactivex.Flowable;

import app.health.QrCodeParser;

public class QRCodePresenter extends BasePresenter implements QRCodeContract {

    public QRCodePresenter(QRCodeView view) {
        super(view);
    }

    @Override
    protected QRCodeRepository createRepository() {
        return new QrCodeParser(context);
    }

    @Override
    public void parseQrCode(String qrContent) {
        // Flowable.fromCallable defers parseQrCode until subscription, and delivery
        // moves to the main thread. An exception thrown while parsing therefore reaches
        // onQRCodeError, not the caller.
        addDisposable(Flowable.fromCallable(() -> ((QRCodeRepository) repository).parseQrCode(qrContent))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        response -> onQRCodeResult(response),
                        error -> onQRCodeError(error)
                ));
    }

    private void onQRCodeResult(QRCodeResp response) {
        if (view != null) {
            if (!response.isValid()) {
                ((QRCodeView) view).showQRCode(response);
            } else {
                ((QRCodeView) view).showQRCodeError();
            }
        }
    }

    /**
     * The error is logged with this class's simple name even when no view is attached.
     */
    private void onQRCodeError(Throwable error) {
        if (view != null) {
            ((QRCodeView) view).showQRCodeError();
        }
        LogUtils.error(getClass().getSimpleName(), "handleQRCode error = " + error.getMessage());
    }
}
