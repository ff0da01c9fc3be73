/*
 * Holds a single long, twoForOneEndTime, which is 0 until set.
 */
package com.cylalia.lib_core.http.bean;

public class VipOfferTime {

    private long twoForOneEndTime;

    public long getTwoForOneEndTime() {
        return twoForOneEndTime;
    }

    public void setTwoForOneEndTime(long twoForOneEndTime) {
        this.twoForOneEndTime = twoForOneEndTime;
    }
}
