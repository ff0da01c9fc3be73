/*
 * Handles a fast exchange in two network steps started by the view: uploading an image file, which
 * returns a URL, and submitting the exchange form. Both read the token from UserOperationManager
 * at call time, run on the IO scheduler, deliver on the main thread and register their
 * subscription through addDisposable. The private handlers below turn each outcome into a view
 * call.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.amz.AmazonFastExchangeReq;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.RxSchedulers;

import com.cylalia.lib_core.base.BasePresenter;

import java.io.File;

import mvp.contract.FastExchangeApi;
import mvp.contract.FastExchangeModel;
import mvp.contract.FastExchangeView;

import app.health.FastExchangeModelImpl;

public class FastExchangePresenter extends BasePresenter<FastExchangeModel, FastExchangeView> implements FastExchangeApi {
    public FastExchangePresenter(FastExchangeView view) {
        super(view);
    }

    @Override
    protected FastExchangeModel createModel() {
        return new FastExchangeModelImpl(context);
    }

    @Override
    public void uploadFile(File file) {
        String token = UserOperationManager.get().getToken();
        addDisposable(model.uploadExchangeFile(token, file)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleUploadResult, this::handleUploadError));
    }

    @Override
    public void submitFastExchange(AmazonFastExchangeReq exchangeReq) {
        String token = UserOperationManager.get().getToken();
        addDisposable(model.submitExchange(token, exchangeReq)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleExchangeResult, this::handleExchangeError));
    }


    /**
     * On success the reply's data string is passed on as the image URL; a non-success reply
     * reports that the upload failed.
     */
    private void handleUploadResult(BaseEntity<String> ret) {
        if (ret.isSuccess()) {
            String url = ret.getData();
            view.onImageUploaded(url);
        } else {
            if (view != null) {
                view.onImageUploadFailed();
            }
        }
    }

    /**
     * A successful reply with no attached view falls through to showFailure, which checks the view
     * again, so nothing is shown in that case.
     */
    private void handleExchangeResult(BaseEntity<Object> ret) {
        if (ret.isSuccess()) {
            if (view != null) {
                view.showSubmitDone();
            } else {
                showFailure();
            }
        } else {
            showFailure();
        }
    }

    private void handleUploadError(Throwable e) {
        if (view != null) {
            view.onImageUploadFailed();
        }
    }

    /**
     * Network errors and non-success replies share the same failure display.
     */
    private void handleExchangeError(Throwable e) {
        showFailure();
    }

    private void showFailure() {
        if (view != null) {
            view.showExchangeFailed();
        }
    }
}
