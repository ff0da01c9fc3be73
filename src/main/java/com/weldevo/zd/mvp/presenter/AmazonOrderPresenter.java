/*
 * Verifies an Amazon order id against the current user's shop and merchant ids and passes the
 * server's data back to the view. Every failure ends in fail(), which calls onResponseVerifyFail
 * only when the view exists. That covers missing ids, a failed response, an absent view and a
 * thrown error.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.base.BasePresenter;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.AmazonOrderContract;
import com.weldevo.zd.mvp.model.AmazonOrderModel;
import com.weldevo.zd.tool.RxUtil;

public class AmazonOrderPresenter extends BasePresenter<AmazonOrderContract.IAmazonOrderModel, AmazonOrderContract.IAmazonOrderView> implements AmazonOrderContract.IAmazonOrderPresenter {
    public AmazonOrderPresenter(AmazonOrderContract.IAmazonOrderView baseView) {
        super(baseView);
    }

    @Override // com.weldevo.zd.base.BasePresenter
    protected AmazonOrderContract.IAmazonOrderModel createModel() {
        return new AmazonOrderModel(this.mContext);
    }

    @Override // com.weldevo.zd.mvp.Contract.AmazonOrderContract.IAmazonOrderPresenter
    public void verifyOrder(String orderId) {
        long amazonShopId = UserOperationManager.get().getAmazonShopId();
        long amazonMerchantId = UserOperationManager.get().getAmazonMerchantId();
        String token = UserOperationManager.get().getToken();
        // An id of -1 stops the call before any request. The token is not checked here and is sent
        // as it is.
        if (amazonShopId == -1 || amazonMerchantId == -1) {
            fail();
            return;
        }
        addCompositeDisposable(((AmazonOrderContract.IAmazonOrderModel) this.mModel).verifyOrder(token, amazonMerchantId, amazonShopId, orderId).compose(RxUtil.rxSchedulerHelper()).subscribe(baseEntity -> {
            if (!baseEntity.isSuccess()) {
                fail();
            } else if (this.mRootView != null) {
                ((AmazonOrderContract.IAmazonOrderView) this.mRootView).onResponseVerifySuccess(baseEntity.getData());
            } else {
                fail();
            }
        }, e -> fail()));
    }

    private void fail() {
        if (this.mRootView != null) {
            ((AmazonOrderContract.IAmazonOrderView) this.mRootView).onResponseVerifyFail();
        }
    }
}
