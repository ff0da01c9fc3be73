package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;

/**
 * Extends BasePresenter2, so implementers must also satisfy that contract.
 */
public interface SleepControlView extends BasePresenter2 {
    void queryIntegralStore(int currentPage, int pageSize);

    void receivePoints(int missionId);

    void queryTabs();

    void queryIntegralMineCards(int currentPage, int pageSize);

    void queryIntegralLog(int currentPage, int pageSize);

    /**
     * Takes a long card id, unlike the int parameters above.
     */
    void exchangeIntegral(long cardId);

    void queryIntegralHomePage();
}
