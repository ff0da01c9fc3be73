/*
 * Adds a firmware info request and a download from a URL to DeviceControlView.
 */
package contract;

import mvp.contract.DeviceControlView;

public interface FirmwareDownloadContract extends DeviceControlView {

    void download(String url);

    void requestFirmwareInfo();
}
