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
     * Same signature as queryIntegralMineCard; only the name tells the two apart, so keep the calls
     * distinct.
     */
    Flowable<BaseEntity<IntegralStoreResponse>> queryIntegralStore(int pointsType, int searchType, int currentPage, int pageSize);

    Flowable<BaseEntity<IntegralHomePageResponse>> queryIntegralHomePage(int deviceNo, int firmwareCode, boolean flag);

    Flowable<BaseEntity<IntegralReceiveResponse>> receivePoints(int missionId);

    Flowable<BaseEntity<IntegralMineResponse>> queryIntegralMineCard(int cardType, int searchType, int currentPage, int pageSize);

    Flowable<BaseEntity> queryTabs();

    Flowable<BaseEntity<IntegralLogResponse>> queryIntegralLog(int currentPage, int pageSize);

    /**
     * Takes a long, unlike the int parameters of the other points queries.
     */
    Flowable<BaseEntity<IntegralExchangeResponse>> exchangeIntegral(long cardId);
}
