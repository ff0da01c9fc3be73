/*
 * Holds one AdItemConfig in yunban, which stays null until setYunban runs.
 */
package com.cylalia.lib_core.http.bean;

public class AdConfig {

    private AdItemConfig yunban;

    public AdItemConfig getYunban() {
        return yunban;
    }

    public void setYunban(AdItemConfig yunban) {
        this.yunban = yunban;
    }
}
