package mvp.contract;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.IntegralExchangeResponse;
import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;
import com.cylalia.lib_core.http.bean.IntegralLogResponse;
import com.cylalia.lib_core.http.bean.IntegralMineResponse;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.IntegralStoreResponse;

import io.reactivex.Flowable;

import mvp.base.RxBaseView;

/**
 * The points queries, each answering the server's BaseEntity of its page.
 */
public interface HistoryQueryView extends RxBaseView {
    /**
     * Same signature as queryHistoryQuad; only the name tells the two apart, so keep the calls
     * distinct.
     */
    Flowable<BaseEntity<IntegralStoreResponse>> queryHistoryRange(int pointsType, int searchType, int currentPage, int pageSize);

    Flowable<BaseEntity<IntegralHomePageResponse>> queryHistoryFlag(int deviceNo, int firmwareCode, boolean flag);

    Flowable<BaseEntity<IntegralReceiveResponse>> queryHistoryByType(int missionId);

    Flowable<BaseEntity<IntegralMineResponse>> queryHistoryQuad(int cardType, int searchType, int currentPage, int pageSize);

    Flowable<BaseEntity> queryHistoryAll();

    Flowable<BaseEntity<IntegralLogResponse>> queryHistoryPage(int currentPage, int pageSize);

    /**
     * Takes a long, unlike the int parameters of the other history queries.
     */
    Flowable<BaseEntity<IntegralExchangeResponse>> queryHistoryByTime(long cardId);
}
