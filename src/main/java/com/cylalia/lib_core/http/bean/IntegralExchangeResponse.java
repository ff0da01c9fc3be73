/*
 * Carries one int point value with a plain getter and setter, so an unset instance reads 0.
 */
package com.cylalia.lib_core.http.bean;

public class IntegralExchangeResponse {

    private int point;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
