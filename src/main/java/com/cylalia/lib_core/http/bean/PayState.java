/*
 * Carries one int status, which reads 0 when never set.
 */
package com.cylalia.lib_core.http.bean;

public class PayState {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
