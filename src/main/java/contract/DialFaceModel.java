/*
 * Looks up DeviceAdapterData by plan and device type, and pages dial faces with a token as a raw
 * Flowable.
 */
package contract;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import io.reactivex.Flowable;

public interface DialFaceModel {

    DeviceAdapterData getDeviceAdapter(int plan, int deviceType);

    Flowable queryDialFaces(String token, int currentPage, int pageSize);
}
