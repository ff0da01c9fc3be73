package mvp.contract;

import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

import mvp.base.RxBaseView;

/**
 * Both queries answer the server's BaseEntity.
 */
public interface IntegralQueryView extends RxBaseView {
    Flowable<BaseEntity> queryIntegralByKey(String number);

    /**
     * drawingNumber is a boxed Long, so it may be null, unlike primitive ids elsewhere.
     */
    Flowable<BaseEntity> queryIntegralByUser(String accessToken, Long drawingNumber);
}
