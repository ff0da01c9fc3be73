package com.cylalia.lib_core.bean.watch;

public class WatchInfo {

    private float corners;
    private int height;
    private String type;
    private int width;

    public float getCorners() {
        return corners;
    }

    public void setCorners(float corners) {
        this.corners = corners;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
