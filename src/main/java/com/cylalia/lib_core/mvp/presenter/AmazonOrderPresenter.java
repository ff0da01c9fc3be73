/*
 * Verifies an Amazon order against the merchant id, shop id and token held by
 * UserOperationManager, then reports to the view whether the order was found. requestAmazonOrder
 * starts the request through the model built in createModel and hands the subscription to
 * addDisposable. Every failure path ends in onOrderError: missing ids, an unsuccessful reply or a
 * stream error.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.AmzOrderBean;
import com.cylalia.lib_core.tool.RxSchedulers;

import com.cylalia.lib_core.base.BasePresenter;

import io.reactivex.disposables.Disposable;

import mvp.contract.AmazonOrderApi;
import mvp.contract.AmazonOrderContract;
import mvp.contract.AmazonOrderView;

import app.health.AmazonOrderRepository;

/**
 * Description 获取Amazon订单详情
 */
public class AmazonOrderPresenter extends BasePresenter<AmazonOrderApi, AmazonOrderView> implements
        AmazonOrderContract {
    public AmazonOrderPresenter(AmazonOrderView view) {
        super(view);
    }

    @Override
    public void requestAmazonOrder(String orderId) {
        long amazonMerchantId = UserOperationManager.get().getAmazonMerchantId();
        long amazonShopId = UserOperationManager.get().getAmazonShopId();
        String token = UserOperationManager.get().getToken();
        // Either id equal to -1 stops here, so no request is sent and the view is told at once.
        if (amazonMerchantId == -1 || amazonShopId == -1) {
            onOrderError();
            return;
        }
        Disposable disposable =
                model.verifyAmazonOrder(token, amazonMerchantId, amazonShopId, orderId).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                        t -> AmazonOrderPresenter.this.onOrderResult(t),
                        throwable -> AmazonOrderPresenter.this.onOrderRequestError(throwable));
        addDisposable(disposable);
    }

    @Override
    protected AmazonOrderApi createModel() {
        return new AmazonOrderRepository(context);
    }

    private void onOrderError() {
        if (view != null) {
            view.showOrderError();
        }
    }

    private void onOrderResult(BaseEntity<AmzOrderBean> t) {
        // Only a successful entity reaches onOrderFound. With no view attached, onOrderError also
        // finds view null, so nothing is shown.
        if (t.isSuccess()) {
            if (view != null) {
                view.onOrderFound(t.getData());
            } else {
                onOrderError();
            }
        } else {
            onOrderError();
        }
    }

    /**
     * The throwable is dropped, so the view cannot tell a stream error from an unsuccessful reply.
     */
    private void onOrderRequestError(Throwable t) {
        onOrderError();
    }
}
