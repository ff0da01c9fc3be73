/*
 * Submits an Amazon fast-exchange request and uploads an image for it. Both calls use the token
 * from this package's UserOperationManager and the RxUtil.rxSchedulerHelper transformer. add
 * reports through onResponseAddSuccess or the fail helper, while uploadImage passes the server's
 * String data to the view on success. Every callback is guarded against a null mRootView.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.base.BasePresenter;
import com.weldevo.zd.bean.amz.AmazonFastExchangeReq;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.AmazonFastExchangeContract;
import com.weldevo.zd.mvp.model.AmazonFastExchangeModel;
import com.weldevo.zd.tool.RxUtil;

import java.io.File;

public class AmazonFastExchangePresenter extends BasePresenter<AmazonFastExchangeContract.IAmazonFastExchangeModel, AmazonFastExchangeContract.IAmazonFastExchangeView> implements AmazonFastExchangeContract.IAmazonFastExchangePresenter {
    public AmazonFastExchangePresenter(AmazonFastExchangeContract.IAmazonFastExchangeView baseView) {
        super(baseView);
    }

    @Override // com.weldevo.zd.base.BasePresenter
    protected AmazonFastExchangeContract.IAmazonFastExchangeModel createModel() {
        return new AmazonFastExchangeModel(this.mContext);
    }

    @Override // com.weldevo.zd.mvp.Contract.AmazonFastExchangeContract.IAmazonFastExchangePresenter
    public void add(AmazonFastExchangeReq amazonFastExchangeReq) {
        // The token is sent without an emptiness check. A failed response, a missing view or an
        // error all end in fail().
        addCompositeDisposable(((AmazonFastExchangeContract.IAmazonFastExchangeModel) this.mModel).add(UserOperationManager.get().getToken(), amazonFastExchangeReq).compose(RxUtil.rxSchedulerHelper()).subscribe(baseEntity -> {
            if (!baseEntity.isSuccess()) {
                fail();
            } else if (this.mRootView != null) {
                ((AmazonFastExchangeContract.IAmazonFastExchangeView) this.mRootView).onResponseAddSuccess();
            } else {
                fail();
            }
        }, e -> fail()));
    }

    /**
     * This is the shared failure path for add; it only reaches the view when one is attached.
     */
    private void fail() {
        if (this.mRootView != null) {
            ((AmazonFastExchangeContract.IAmazonFastExchangeView) this.mRootView).onResponseAddFail();
        }
    }

    @Override // com.weldevo.zd.mvp.Contract.AmazonFastExchangeContract.IAmazonFastExchangePresenter
    public void uploadImage(File file) {
        String token = UserOperationManager.get().getToken();
        // Success needs both a successful response and a present view. Otherwise
        // onResponseUploadFail is sent if the view exists.
        addCompositeDisposable(((AmazonFastExchangeContract.IAmazonFastExchangeModel) this.mModel).uploadImage(token, file).compose(RxUtil.rxSchedulerHelper()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess() && this.mRootView != null) {
                String data = (String) baseEntity.getData();
                ((AmazonFastExchangeContract.IAmazonFastExchangeView) this.mRootView).onResponseUploadSuccess(data);
            } else if (this.mRootView != null) {
                ((AmazonFastExchangeContract.IAmazonFastExchangeView) this.mRootView).onResponseUploadFail();
            }
        }, e -> {
            if (this.mRootView != null) {
                ((AmazonFastExchangeContract.IAmazonFastExchangeView) this.mRootView).onResponseUploadFail();
            }
        }));
    }
}
