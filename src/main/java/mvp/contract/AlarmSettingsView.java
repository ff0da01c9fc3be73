package mvp.contract;

/**
 * Extends DeviceControlView, so alarm settings must also implement the full device contract.
 */
public interface AlarmSettingsView extends DeviceControlView {
    /**
     * Two adjacent Strings; passing dfuUrl before logUrl still compiles.
     */
    void setAlarmLabel(String logUrl, String dfuUrl);
}
