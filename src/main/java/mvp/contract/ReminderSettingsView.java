package mvp.contract;

/**
 * Extends DeviceControlView with the request of one day's temperature readings.
 */
public interface ReminderSettingsView extends DeviceControlView {
    void requestTemperatureData(String date);
}
