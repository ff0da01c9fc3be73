package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;

/**
 * Extends BasePresenter2, so implementers must also satisfy that contract.
 */
public interface SleepControlView extends BasePresenter2 {
    void setSleepRange(int year, int sleepDegree);

    void setSleepMode(int launchMode);

    void clearSleep();

    void setSleepWindow(int year, int monthStartDay);

    void setSleepPair(int scale, int monthId);

    /**
     * Takes a long duration value, unlike the int setters above.
     */
    void setSleepTime(long diffTime);

    void showSleepSettings();
}
