/*
 * Holds two strings, orderInfo and outTradeNo, exactly as set; neither is parsed, checked or built
 * here, and both are null until set.
 */
package com.cylalia.lib_core.bean.pay;

public class AliPayInfo {

    private String orderInfo;
    private String outTradeNo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
