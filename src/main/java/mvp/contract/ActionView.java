/*
 * Declares the requests an action or course screen sends, most of them keyed by an int id, plus
 * submitting an ActionRequest and finishing. Because it extends DeviceControlView, implementers
 * must also supply every method of that interface.
 */
package mvp.contract;

import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.DiscoverRequest;

public interface ActionView extends DeviceControlView {
    void requestDiscoverIndex();

    void requestDiscover(DiscoverRequest request);

    void requestBreathInfo(int id);

    /**
     * Both bounds are ints with the minimum first, so swapping them still compiles.
     */
    void setActionRange(int minValue, int maxValue);

    void requestSleepMusic(int id);

    void requestAction(int actionId);

    void requestPlanDetail(int id);

    void requestHealthIntroduce(int id);

    void clearActions();

    void submitAction(ActionRequest actionInfo);

    void requestCourse(int id);

    void finishAction();
}
