package com.cylalia.lib_core.bean;

/**
 * One entry of a list: a type number, an icon resource and a name (the QR code kinds), or a row of
 * values synced from the watch (dataArray; the watch-face list reads the face number at index 2).
 */
public class DataEntity {

    private int type;

    private int icon;

    private String name;

    public double[] dataArray;

    public DataEntity() {
    }

    public DataEntity(int type, int icon, String name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
