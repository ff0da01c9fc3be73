/*
 * Holds one AdConfig, so reaching the flag takes
 * getWatchFaceMotivation2Ad().getYunban().isEnable(), with a null check at each step.
 */
package com.cylalia.lib_core.http.bean;

public class AdTotalConfig {

    private AdConfig watchFaceMotivation2Ad;

    public AdConfig getWatchFaceMotivation2Ad() {
        return watchFaceMotivation2Ad;
    }

    public void setWatchFaceMotivation2Ad(AdConfig watchFaceMotivation2Ad) {
        this.watchFaceMotivation2Ad = watchFaceMotivation2Ad;
    }
}
