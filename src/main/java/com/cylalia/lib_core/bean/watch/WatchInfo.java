/*
 * Holds a watch's width, height, corners and type string. Nothing here checks the sizes or relates
 * corners to them, and all ints start at 0.
 */
package com.cylalia.lib_core.bean.watch;

public class WatchInfo {

    private int corners;
    private int height;
    private String type;
    private int width;

    public int getCorners() {
        return corners;
    }

    public void setCorners(int corners) {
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
