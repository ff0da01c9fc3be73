package mvp.contract;

import io.reactivex.Flowable;

import mvp.base.RxBaseView;

/**
 * Both queries return raw Flowables.
 */
public interface ReportQueryView extends RxBaseView {
    Flowable queryReportByKey(String key);

    /**
     * index is a String while count and limit are ints, so those last two can be swapped
     * unnoticed.
     */
    Flowable queryReportPage(String index, int count, int limit);
}
