package contract;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;

import mvp.contract.DeviceControlView;

public interface DevicePresenterContract extends DeviceAdapterContract, DeviceControlView {

    DeviceAdapterData getDeviceAdapterData();

    void loadAppConfig();

    void loadWatchFaces();

    void parseQrCode(String arg0);

    void queryDeviceType(int arg0);

    void reportBindTime(String arg0);

    void unbindDevice();
}
