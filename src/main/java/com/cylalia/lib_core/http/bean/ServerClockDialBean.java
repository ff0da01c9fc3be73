/*
 * Holds a dial's display image string and a dynamic flag, each with a getter and setter.
 */
package com.cylalia.lib_core.http.bean;

public class ServerClockDialBean {

    private String displayImage;
    /**
     * Defaults to false when never set.
     */
    private boolean dynamic;

    public String getDisplayImage() {
        return displayImage;
    }

    public void setDisplayImage(String displayImage) {
        this.displayImage = displayImage;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }
}
