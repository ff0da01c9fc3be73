package data;

import com.htsmart.wristband2.WristbandApplication;

import io.reactivex.Completable;

/**
 * What the app tells an htsmart wristband (watch type 4) through its manager: the camera screen
 * state, for the wristband's shutter.
 */
public class DataRepository {

    private static volatile DataRepository instance;

    public static DataRepository getInstance() {
        if (instance == null) {
            synchronized (DataRepository.class) {
                if (instance == null) {
                    instance = new DataRepository();
                }
            }
        }
        return instance;
    }

    public Completable setCameraState(boolean open) {
        return WristbandApplication.getWristbandManager().setCameraState(open);
    }
}
