/*
 * Declares interfaces for submitting Amazon feedback. The model uploads an image File and emits a
 * BaseEntity with a String payload, which the view's upload success callback takes as imgPath. It
 * also posts an AmazonFeedbackReq. The presenter methods drop the model's url parameter, and each
 * step ends in a success or fail callback.
 */
package com.weldevo.zd.mvp.Contract;

import com.weldevo.zd.base.IModel;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.base.IView;
import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;
import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

import java.io.File;

public class AmazonFeedbackContract {
    public interface IAmazonFeedbackModel extends IModel {
        Flowable<BaseEntity<String>> uploadImage(String url, File imgFile);

        Flowable<BaseEntity> add(String url, AmazonFeedbackReq req);
    }

    public interface IAmazonFeedbackView extends IView {
        void onResponseUploadSuccess(String imgPath);

        void onResponseUploadFail();

        void onResponseAddSuccess();

        void onResponseAddFail();
    }

    public interface IAmazonFeedbackPresenter extends IPresenter {
        void uploadImage(File imgFile);

        void add(AmazonFeedbackReq req);
    }
}
