/*
 * Declares one paged heart-rate query that returns a Flowable of a raw List.
 */
package mvp.contract;

import io.reactivex.Flowable;
import java.util.List;

import mvp.base.RxBaseView;

public interface HeartRateView2 extends RxBaseView {
    /**
     * userId, startIndex and limit are three adjacent ints, matched only by position.
     */
    Flowable<List> queryHeartRate(int userId, int startIndex, int limit);
}
