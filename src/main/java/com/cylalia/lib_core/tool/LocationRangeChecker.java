package com.cylalia.lib_core.tool;

/**
 * Tells whether a recorded point lies outside the region whose maps use GCJ-02 (mainland China);
 * only points inside it are shifted before they are drawn.
 */
public class LocationRangeChecker {

    public static boolean isOutOfRange(double latitude, double longitude) {
        return !CoordinateConverter.isInChina(latitude, longitude);
    }
}
