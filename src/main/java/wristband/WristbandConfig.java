/*
 * Mutable aggregate of one watch's reported state. Each part is a separate object set on its own,
 * so any getter returns null until its setter has been called. DeviceRepository.getConfigs hands
 * this object out, and the reminder configs read from it are the same types that the repository's
 * setters send back to the watch.
 */
package wristband;

import settings.DrinkWaterConfig;
import settings.FeatureSet;
import settings.HealthConfig;
import settings.NoDisturbConfig;
import settings.NotificationConfig;
import settings.SedentaryConfig;
import settings.WristLightConfig;

/**
 * The watch's configuration as it reports it: version, feature flags and each reminder's
 * settings.
 */
public class WristbandConfig {
    private WristbandVersion versionInfo;
    private FeatureSet featureSet;
    private SedentaryConfig sedentaryConfig;
    private DrinkWaterConfig drinkWaterConfig;
    private NoDisturbConfig noDisturbConfig;
    private WristLightConfig wristLightConfig;
    private HealthConfig healthConfig;
    /**
     * Indexed by notification kind; a kind that was never set reads false, as BitSet does for any
     * unset index.
     */
    private NotificationConfig notificationConfig;

    public WristbandVersion getVersionInfo() {
        // Returns the stored object itself, so changes made through it show up in this config.
        return versionInfo;
    }

    public void setVersionInfo(WristbandVersion versionInfo) {
        this.versionInfo = versionInfo;
    }

    public FeatureSet getFeatureSet() {
        return featureSet;
    }

    public void setFeatureSet(FeatureSet featureSet) {
        this.featureSet = featureSet;
    }

    public SedentaryConfig getSedentaryConfig() {
        return sedentaryConfig;
    }

    /**
     * Only replaces the local reference; nothing in this class sends the value to the watch.
     */
    public void setSedentaryConfig(SedentaryConfig sedentaryConfig) {
        this.sedentaryConfig = sedentaryConfig;
    }

    public DrinkWaterConfig getDrinkWaterConfig() {
        return drinkWaterConfig;
    }

    public void setDrinkWaterConfig(DrinkWaterConfig drinkWaterConfig) {
        this.drinkWaterConfig = drinkWaterConfig;
    }

    public NoDisturbConfig getNoDisturbConfig() {
        return noDisturbConfig;
    }

    public void setNoDisturbConfig(NoDisturbConfig noDisturbConfig) {
        this.noDisturbConfig = noDisturbConfig;
    }

    public WristLightConfig getWristLightConfig() {
        return wristLightConfig;
    }

    public void setWristLightConfig(WristLightConfig wristLightConfig) {
        this.wristLightConfig = wristLightConfig;
    }

    public HealthConfig getHealthConfig() {
        return healthConfig;
    }

    public void setHealthConfig(HealthConfig healthConfig) {
        this.healthConfig = healthConfig;
    }

    public NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public void setNotificationConfig(NotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }
}
