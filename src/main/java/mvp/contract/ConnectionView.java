package mvp.contract;

import java.util.List;

/**
 * Inherits all of HealthDataView, so connection screens must also implement the health display
 * methods.
 */
public interface ConnectionView extends HealthDataView {
    /**
     * Two raw lists; nothing here ties the state entries to the devices by position or length.
     */
    void showConnectionStates(List stateInfos, List devices);

    void showConnecting();

    void showConnected();

    void showDisconnected();

    void showScanning();

    void stopScan();

    void showPairFailed();

    void showPairSuccess();

    void resetConnection();
}
