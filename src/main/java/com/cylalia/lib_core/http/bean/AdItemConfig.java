/*
 * Holds a single enable flag, false until setEnable(true) is called.
 */
package com.cylalia.lib_core.http.bean;

public class AdItemConfig {

    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
