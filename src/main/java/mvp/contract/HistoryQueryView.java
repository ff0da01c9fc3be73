package mvp.contract;

import io.reactivex.Flowable;

import mvp.base.RxBaseView;

/**
 * All queries return raw Flowables; subscribers must know the emitted type.
 */
public interface HistoryQueryView extends RxBaseView {
    /**
     * Same signature as queryHistoryQuad; only the name tells the two apart, so keep the calls
     * distinct.
     */
    Flowable queryHistoryRange(int index, int count, int category, int type);

    Flowable queryHistoryFlag(int index, int count, boolean enabled);

    Flowable queryHistoryByType(int category);

    Flowable queryHistoryQuad(int index, int count, int category, int type);

    Flowable queryHistoryAll();

    Flowable queryHistoryPage(int index, int count);

    /**
     * Takes a long, unlike the int index parameters of the other history queries.
     */
    Flowable queryHistoryByTime(long index);
}
