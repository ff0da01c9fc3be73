package mvp.contract;

/**
 * Extends DeviceControlView, so alarm settings must also implement the full device contract.
 */
public interface AlarmSettingsView extends DeviceControlView {
    /**
     * Two adjacent Strings; passing value before type still compiles.
     */
    void setAlarmLabel(String type, String value);
}
