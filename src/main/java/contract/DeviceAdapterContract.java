/*
 * Provides the current DeviceAdapterData and starts loading the watch faces.
 */
package contract;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;

public interface DeviceAdapterContract {

    DeviceAdapterData getDeviceAdapterData();

    void loadWatchFaces();
}
