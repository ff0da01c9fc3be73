/*
 * Sends feedback and uploads pictures through a FeedbackService model. Each request reads the
 * current login token and subscribes with io-to-main scheduling. A successful upload passes the
 * returned URL string to onImageUploaded; a failed entity or thrown error calls
 * onImageUploadFailed. Feedback results show showSubmitDone on success, and both failure paths go
 * through notifyFailure.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.base.BasePresenter;

import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract.FeedbackModel;
import mvp.contract.FeedbackContract;
import mvp.contract.FeedbackView2;

import java.io.File;

import service.FeedbackService;

/**
 * The Amazon feedback screen's requests (FeedbackContract): pictures uploaded, then the feedback
 * sent.
 */
public class FeedbackPresenter extends BasePresenter implements FeedbackContract {

    public FeedbackPresenter(FeedbackView2 v) {
        super(v);
    }


    private void onFeedbackError(Throwable throwable) {
        notifyFailure();
    }

    /**
     * Shared by a failed entity and a thrown error, so both end at onSubmitFailed when a view is
     * attached.
     */
    private void notifyFailure() {
        if (view != null) {
            ((FeedbackView2) view).onSubmitFailed();
        }
    }

    @Override
    public void submitFeedbackReq(AmazonFeedbackReq req) {
        // The token is not checked here, so an empty or null token is passed to sendFeedback as it
        // is.
        String token = UserOperationManager.get().getToken();
        addSubscription(((FeedbackModel) model).sendFeedback(token, req)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleFeedbackResult(entity),
                        throwable -> onFeedbackError(throwable)));
    }

    private void handleFeedbackResult(BaseEntity entity) {
        if (entity.isSuccess()) {
            ((FeedbackView2) view).showSubmitDone();
        } else {
            notifyFailure();
        }
    }


    private void onUploadError(Throwable throwable) {
        if (view != null) {
            ((FeedbackView2) view).onImageUploadFailed();
        }
    }

    @Override
    public void uploadImage(File file) {
        // As with feedback, the token goes to the model without an emptiness check.
        String token = UserOperationManager.get().getToken();
        addSubscription(((FeedbackModel) model).uploadImage(token,file)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onUploadResult(entity),
                        throwable -> onUploadError(throwable)));
    }

    private void onUploadResult(BaseEntity entity) {
        if (entity.isSuccess()) {
            // The entity's data is cast to String and passed on as the picture URL; null data
            // gives a null URL.
            String url = (String) entity.getData();
            if (view != null) {
                ((FeedbackView2) view).onImageUploaded(url);
            }
        } else {
            if (view != null) {
                ((FeedbackView2) view).onImageUploadFailed();
            }
        }
    }

    @Override
    protected FeedbackModel createModel() {
        return new FeedbackService(context);
    }
}
