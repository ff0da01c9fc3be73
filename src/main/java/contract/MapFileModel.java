package contract;

import io.reactivex.Flowable;

public interface MapFileModel {

    Flowable generateMapFile(String token, int type, double minLong, double minLat, double maxLong, double maxLat, String deviceId, String brand, String model, long reservedStorage, double lat, double lon);
}
