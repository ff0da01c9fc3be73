/*
 * Declares the callbacks of the points screen: loading, empty, error and done states, and one
 * display for each points response type. HistoryQueryView's queries wrap these same six response
 * types in BaseEntity, so their payloads can be handed here once unwrapped. Each method is void
 * and only renders what it receives.
 */
package mvp.contract;

import com.cylalia.lib_core.http.bean.IntegralExchangeResponse;
import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;
import com.cylalia.lib_core.http.bean.IntegralLogResponse;
import com.cylalia.lib_core.http.bean.IntegralMineResponse;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.IntegralStoreResponse;

import java.util.List;

import com.cylalia.lib_core.base.BaseView;

public interface IntegralView extends BaseView {
    void showIntegralLoading();

    void hideIntegralLoading();

    void showIntegralReceived(IntegralReceiveResponse response);

    void showIntegralHome(IntegralHomePageResponse homePageResponse);

    void showIntegralEmpty();

    void showIntegralError();

    void showIntegralLog(IntegralLogResponse logResponse);

    void showIntegralRefresh();

    void hideIntegralError();

    void showIntegralExchange(IntegralExchangeResponse exchangeResponse);

    void showIntegralNone();

    /**
     * The only list here, and it is raw, so its element type is unchecked.
     */
    void showIntegralList(List expendLogResponseList);

    void showIntegralMine(IntegralMineResponse mineResponse);

    void showIntegralStore(IntegralStoreResponse storeResponse);

    void showIntegralDone();
}
