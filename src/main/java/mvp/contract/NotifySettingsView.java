/*
 * Declares a single setter that takes two Strings, on top of DeviceControlView.
 */
package mvp.contract;

public interface NotifySettingsView extends DeviceControlView {
    void setNotifyValue(String fileName, String url);
}
