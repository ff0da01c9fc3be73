package mvp.contract;

import io.reactivex.Flowable;

import mvp.base.RxBaseView;

/**
 * Both queries return raw Flowables.
 */
public interface IntegralQueryView extends RxBaseView {
    Flowable queryIntegralByKey(String index);

    /**
     * key is a boxed Long, so it may be null, unlike primitive ids elsewhere.
     */
    Flowable queryIntegralByUser(String userKey, Long key);
}
