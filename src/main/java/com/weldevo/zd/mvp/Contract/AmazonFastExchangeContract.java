/*
 * Declares interfaces for an Amazon fast exchange request. The model uploads an image File and
 * emits a BaseEntity with a String payload, which the view's upload success callback receives as
 * imgPath. It also submits an AmazonFastExchangeReq. Each step has success and fail callbacks, and
 * the presenter methods carry no url.
 */
package com.weldevo.zd.mvp.Contract;

import com.weldevo.zd.base.IModel;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.base.IView;
import com.cylalia.lib_core.bean.amz.AmazonFastExchangeReq;
import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

import java.io.File;

public class AmazonFastExchangeContract {
    public interface IAmazonFastExchangeModel extends IModel {
        Flowable<BaseEntity<String>> uploadImage(String url, File imgFile);

        Flowable<BaseEntity> add(String url, AmazonFastExchangeReq req);
    }

    public interface IAmazonFastExchangeView extends IView {
        void onResponseUploadSuccess(String imgPath);

        void onResponseUploadFail();

        void onResponseAddSuccess();

        void onResponseAddFail();
    }

    public interface IAmazonFastExchangePresenter extends IPresenter {
        void uploadImage(File imgFile);

        void add(AmazonFastExchangeReq req);
    }
}
