package mvp.contract;

import java.util.List;

/**
 * Inherits all of HealthDataView, so connection screens must also implement the health display
 * methods.
 */
public interface ConnectionView extends HealthDataView {
    /**
     * Two raw lists; nothing here ties the plans to the weights by position or length.
     */
    void showConnectionStates(List plans, List weights);

    void showConnecting();

    void showConnected();

    void showDisconnected();

    void showScanning();

    void stopScan();

    void showPairFailed();

    void showPairSuccess();

    void resetConnection();
}
