/*
 * Declares interfaces for an email code step tied to an Amazon order. The model requests and
 * verifies a code, both emitting a BaseEntity with no type argument. The presenter takes only the
 * email (and code), and the view gets bare success and fail callbacks.
 */
package com.weldevo.zd.mvp.Contract;

import com.weldevo.zd.base.IModel;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.base.IView;
import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

public class AmazonEmailContract {
    public interface IAmazonEmailModel extends IModel {
        /**
         * user, shop and order are longs sent with the amzOrder string; the presenter's getCode
         * takes none of them.
         */
        Flowable<BaseEntity> getCode(String url, long user, long shop, long order, String amzOrder, String language);

        Flowable<BaseEntity> verifyCode(String url, String email, String code);
    }

    public interface IAmazonEmailView extends IView {
        void getCodeSuccess();

        void getCodeFail();

        void verifyCodeSuccess();

        void verifyCodeFail();
    }

    public interface IAmazonEmailPresenter extends IPresenter {
        void getCode(String email);

        void verifyCode(String email, String code);
    }
}
