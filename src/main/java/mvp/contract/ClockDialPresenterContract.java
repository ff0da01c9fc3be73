/*
 * Adds a paged firmware-code request and a firmware upgrade from a URL to DeviceControlView.
 */
package mvp.contract;

public interface ClockDialPresenterContract extends DeviceControlView {

    void setFirmwareCode(int page, int size);

    void upgradeFirmware(String url);
}
