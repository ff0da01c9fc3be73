/*
 * Asks the server to generate a map file for a box given by minimum and maximum longitude and
 * latitude.
 */
package contract;

import io.reactivex.Flowable;
import com.cylalia.lib_core.http.BaseEntity;

public interface MapFileModel {

    Flowable<BaseEntity> generateMapFile(String token, int type, double minLong, double minLat, double maxLong, double maxLat, String deviceId, String brand, String model, long reservedStorage, double lat, double lon);
}
