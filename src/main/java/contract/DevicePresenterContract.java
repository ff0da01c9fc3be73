/*
 * Declares device screen operations on top of DeviceAdapterContract and DeviceControlView: load
 * the app config, parse a QR code, query the device type by number, report the bind time and
 * unbind.
 */
package contract;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;

import mvp.contract.DeviceControlView;

public interface DevicePresenterContract extends DeviceAdapterContract, DeviceControlView {

    /**
     * Same signature as in DeviceAdapterContract, so an implementer provides one method that
     * serves both interfaces.
     */
    DeviceAdapterData getDeviceAdapterData();

    void loadAppConfig();

    void loadWatchFaces();

    void parseQrCode(String qrContent);

    void queryDeviceType(int qrNumber);

    void reportBindTime(String bindTime);

    void unbindDevice();
}
