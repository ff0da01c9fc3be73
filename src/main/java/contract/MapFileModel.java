package contract;

import io.reactivex.Flowable;

public interface MapFileModel {

    void generateMapFile(String arg0, int arg1, double arg2, double arg3, double arg4, double arg5, String arg6, String arg7, String arg8, long arg9, double arg10, double arg11);

    Flowable generateMapFile2(String token, int type, double minLong, double minLat, double maxLong, double maxLat, String deviceId, String brand, String model, long reservedStorage, double lat, double lon);
}
