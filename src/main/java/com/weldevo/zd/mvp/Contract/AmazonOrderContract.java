/*
 * Declares interfaces for checking an Amazon order number. The model's verifyOrder takes a url,
 * two longs and the order string and emits an AmzOrderBean inside BaseEntity, which the view's
 * success callback receives. The presenter passes only the order string.
 */
package com.weldevo.zd.mvp.Contract;

import com.weldevo.zd.base.IModel;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.base.IView;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.AmzOrderBean;

import io.reactivex.Flowable;

public class AmazonOrderContract {
    public interface IAmazonOrderModel extends IModel {
        Flowable<BaseEntity<AmzOrderBean>> verifyOrder(String url, long user, long shop, String order);
    }

    public interface IAmazonOrderView extends IView {
        void onResponseVerifySuccess(AmzOrderBean bean);

        void onResponseVerifyFail();
    }

    public interface IAmazonOrderPresenter extends IPresenter {
        void verifyOrder(String order);
    }
}
