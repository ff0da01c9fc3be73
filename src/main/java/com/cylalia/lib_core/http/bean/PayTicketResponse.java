/*
 * Carries one int coupon count, which reads 0 when never set.
 */
package com.cylalia.lib_core.http.bean;

public class PayTicketResponse {

    private int couponCount;

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }
}
