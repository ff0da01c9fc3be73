/*
 * Carries one int redeemType, which reads 0 when never set and is not checked.
 */
package com.cylalia.lib_core.http.bean;

public class RedeemCodeResult {

    private int redeemType;

    public int getRedeemType() {
        return redeemType;
    }

    public void setRedeemType(int redeemType) {
        this.redeemType = redeemType;
    }
}
