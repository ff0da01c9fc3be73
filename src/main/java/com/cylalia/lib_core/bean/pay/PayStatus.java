package com.cylalia.lib_core.bean.pay;

public class PayStatus {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
