/*
 * Handles Amazon feedback with the same flow as fast exchange: add posts an AmazonFeedbackReq with
 * the current token, and uploadImage sends a File and hands the returned String to the view. Both
 * use RxUtil.rxSchedulerHelper and register their subscriptions through addCompositeDisposable.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.base.BasePresenter;
import com.weldevo.zd.bean.amz.AmazonFeedbackReq;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.AmazonFeedbackContract;
import com.weldevo.zd.mvp.model.AmazonFeedbackModel;
import com.weldevo.zd.tool.RxUtil;

import java.io.File;

public class AmazonFeedbackPresenter extends BasePresenter<AmazonFeedbackContract.IAmazonFeedbackModel, AmazonFeedbackContract.IAmazonFeedbackView> implements AmazonFeedbackContract.IAmazonFeedbackPresenter {
    public AmazonFeedbackPresenter(AmazonFeedbackContract.IAmazonFeedbackView baseView) {
        super(baseView);
    }

    @Override // com.weldevo.zd.base.BasePresenter
    protected AmazonFeedbackContract.IAmazonFeedbackModel createModel() {
        return new AmazonFeedbackModel(this.mContext);
    }

    @Override // com.weldevo.zd.mvp.Contract.AmazonFeedbackContract.IAmazonFeedbackPresenter
    public void add(AmazonFeedbackReq amazonFeedbackReq) {
        // A failed response or an error both go to fail(); a successful response goes straight to
        // onResponseAddSuccess.
        addCompositeDisposable(((AmazonFeedbackContract.IAmazonFeedbackModel) this.mModel).add(UserOperationManager.get().getToken(), amazonFeedbackReq).compose(RxUtil.rxSchedulerHelper()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                ((AmazonFeedbackContract.IAmazonFeedbackView) this.mRootView).onResponseAddSuccess();
            } else {
                fail();
            }
        }, e -> fail()));
    }

    /**
     * This is the failure path for add; it only reaches the view when one is attached.
     */
    private void fail() {
        if (this.mRootView != null) {
            ((AmazonFeedbackContract.IAmazonFeedbackView) this.mRootView).onResponseAddFail();
        }
    }

    @Override // com.weldevo.zd.mvp.Contract.AmazonFeedbackContract.IAmazonFeedbackPresenter
    public void uploadImage(File file) {
        String token = UserOperationManager.get().getToken();
        // A successful upload with no view ends with no callback. A failed response or an error
        // calls onResponseUploadFail when the view exists.
        addCompositeDisposable(((AmazonFeedbackContract.IAmazonFeedbackModel) this.mModel).uploadImage(token, file).compose(RxUtil.rxSchedulerHelper()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                // The response data is read as the String that onResponseUploadSuccess receives.
                String data = (String) baseEntity.getData();
                if (this.mRootView != null) {
                    ((AmazonFeedbackContract.IAmazonFeedbackView) this.mRootView).onResponseUploadSuccess(data);
                    return;
                }
                return;
            }
            if (this.mRootView != null) {
                ((AmazonFeedbackContract.IAmazonFeedbackView) this.mRootView).onResponseUploadFail();
            }
        }, e -> {
            if (this.mRootView != null) {
                ((AmazonFeedbackContract.IAmazonFeedbackView) this.mRootView).onResponseUploadFail();
            }
        }));
    }
}
