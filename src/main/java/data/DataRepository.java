package data;

import com.htsmart.wristband2.WristbandApplication;

import java.util.List;

import io.reactivex.Completable;
import repository.DeviceRepository;
import settings.FeatureSet;
import settings.NotificationConfig;
import weather.DailyWeather;
import weather.WeatherData;

/**
 * What the app tells an htsmart wristband (watch type 4) through its manager: the camera screen
 * state, for the wristband's shutter; its feature flags; the apps whose notifications it shows; the user's body values;
 * the weather; its reminder settings through getDeviceRepository.
 */
public class DataRepository {

    private static volatile DataRepository instance;
    private static final DeviceRepository deviceRepository = new DeviceRepository();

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

    /** The wristband's reminder settings. */
    public static DeviceRepository getDeviceRepository() {
        return deviceRepository;
    }

    public Completable setCameraState(boolean open) {
        return WristbandApplication.getWristbandManager().setCameraState(open);
    }

    public Completable saveFeatureSet(FeatureSet featureSet) {
        return WristbandApplication.getWristbandManager().setFunctionConfig(featureSet);
    }

    public Completable setNotificationConfig(NotificationConfig config) {
        return WristbandApplication.getWristbandManager().setNotificationConfig(config);
    }

    public Completable setUserInfo(boolean sex, int age, int height, int weight) {
        return WristbandApplication.getWristbandManager().setUserInfo(sex, age, height, weight);
    }

    public Completable setWeather(String city, long time, WeatherData today, List<DailyWeather> forecast) {
        return WristbandApplication.getWristbandManager().setWeather(city, time, today, forecast);
    }
}
