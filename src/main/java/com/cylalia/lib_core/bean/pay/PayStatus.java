/*
 * Wraps a single status string, null until set; its value isn't checked here.
 */
package com.cylalia.lib_core.bean.pay;

public class PayStatus {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
