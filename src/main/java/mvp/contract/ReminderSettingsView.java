package mvp.contract;

/**
 * Extends DeviceControlView with one extra setter.
 */
public interface ReminderSettingsView extends DeviceControlView {
    void setReminderText(String name);
}
