package mvp.contract;

import io.reactivex.Flowable;

import mvp.base.RxBaseView;

public interface ServerLoginView extends RxBaseView {
    /**
     * The raw Flowable leaves the emitted type unchecked. type is boxed, so unlike the two paging
     * ints it can be passed as null.
     */
    Flowable loginServer(String account, String password, Integer type, int pageNumber, int pageSize);

    /**
     * Returns a Flowable like its siblings, so the result arrives through the stream, not as a
     * return value.
     */
    Flowable queryServerById(int id);

    Flowable fetchServerPage(int id);
}
