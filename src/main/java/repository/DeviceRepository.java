package repository;

import com.htsmart.wristband2.WristbandApplication;

import io.reactivex.Completable;
import settings.DrinkWaterConfig;
import settings.HealthConfig;
import settings.NoDisturbConfig;
import settings.SedentaryConfig;
import settings.WristLightConfig;
import wristband.WristbandConfig;

/**
 * The reminder settings of an htsmart wristband (watch type 4): what it reported when it
 * connected, and each setting handed back to it through its manager.
 */
public class DeviceRepository {

    /** The wristband's settings; null while none was read. */
    public WristbandConfig getConfigs() {
        return WristbandApplication.getWristbandManager().getWristbandConfig();
    }

    public Completable setSedentaryConfig(SedentaryConfig config) {
        return WristbandApplication.getWristbandManager().setSedentaryConfig(config);
    }

    public Completable setDrinkWaterConfig(DrinkWaterConfig config) {
        return WristbandApplication.getWristbandManager().setDrinkWaterConfig(config);
    }

    public Completable setNoDisturbConfig(NoDisturbConfig config) {
        return WristbandApplication.getWristbandManager().setNoDisturbConfig(config);
    }

    public Completable setWristLightConfig(WristLightConfig config) {
        return WristbandApplication.getWristbandManager().setWristLightConfig(config);
    }

    public Completable setHealthConfig(HealthConfig config) {
        return WristbandApplication.getWristbandManager().setHealthConfig(config);
    }
}
