package mvp.contract;

import com.cylalia.lib_core.bean.palying.PalyingInfo;
import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

import mvp.base.RxBaseView;

/**
 * Both queries answer the server's BaseEntity.
 */
public interface ReportQueryView extends RxBaseView {
    Flowable<BaseEntity> queryReportByKey(String title);

    /**
     * token is a String while status and currentPage are ints, so those last two can be swapped
     * unnoticed.
     */
    Flowable<BaseEntity<PalyingInfo>> queryReportPage(String token, int status, int currentPage);
}
