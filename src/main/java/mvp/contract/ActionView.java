package mvp.contract;

import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.DiscoverRequest;

/**
 * Extends DeviceControlView, so an implementation must also supply its full device-control
 * contract, not just these action calls.
 */
public interface ActionView extends DeviceControlView {
    void showActionLoading();

    void requestDiscover(DiscoverRequest request);

    void resetAction(int actionId);

    /**
     * Nothing in the signature enforces minValue <= maxValue; the ordering rests on the caller.
     */
    void setActionRange(int minValue, int maxValue);

    void showActionById(int actionId);

    void cancelAction(int actionId);

    void hideAction(int id);

    void selectAction(int id);

    void clearActions();

    /**
     * Takes the request object directly, while the other action calls here identify an action only
     * by its int id.
     */
    void submitAction(ActionRequest actionInfo);

    void removeAction(int id);

    void finishAction();
}
