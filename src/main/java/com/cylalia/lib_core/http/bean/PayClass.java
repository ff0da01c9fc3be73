package com.cylalia.lib_core.http.bean;

import com.cylalia.lib_core.bean.pay.WXPayInfo;

public class PayClass {

    private int payMethod;
    private PayParam payParam;

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public PayParam getPayParam() {
        return payParam;
    }

    public void setPayParam(PayParam payParam) {
        this.payParam = payParam;
    }

    /**
     * The parameters of the payment channel the order was made for: one of them is set, the one
     * of the order's payMethod (1 WeChat, 2 Alipay, 4 PayPal, 5 DukPay, 6 points).
     */
    public static class PayParam {

        private WXPayInfo wxPay;
        private String alipay;
        private String paypal;
        private String dukPay;
        private String point;

        public WXPayInfo getWxPay() {
            return wxPay;
        }

        public String getAlipay() {
            return alipay;
        }

        public String getPaypal() {
            return paypal;
        }

        public String getDukPay() {
            return dukPay;
        }

        public String getPoint() {
            return point;
        }
    }
}
