/*
 * Holds a map's name and its centre latitude and longitude; both coordinates start at 0.0 and are
 * not range checked when set.
 */
package com.cylalia.lib_core.bean.map;

public class MapConfig {

    private double centerLat;
    private double centerLon;
    private String mapName;

    public double getCenterLat() {
        return centerLat;
    }

    public void setCenterLat(double centerLat) {
        this.centerLat = centerLat;
    }

    public double getCenterLon() {
        return centerLon;
    }

    public void setCenterLon(double centerLon) {
        this.centerLon = centerLon;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }
}
