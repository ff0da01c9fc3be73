package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;

/**
 * Extends BasePresenter2, so implementers must also satisfy that contract.
 */
public interface SleepControlView extends BasePresenter2 {
    void setSleepRange(int pointsType, int searchType);

    void setSleepMode(int missionId);

    void clearSleep();

    void setSleepWindow(int cardType, int searchType);

    void setSleepPair(int currentPage, int pageSize);

    /**
     * Takes a long card id, unlike the int setters above.
     */
    void setSleepTime(long cardId);

    void showSleepSettings();
}
