package contract;

import java.util.List;

public interface DeviceAdapterView {

    void showDeviceList(List arg0);

    void showDeviceListError();
}
