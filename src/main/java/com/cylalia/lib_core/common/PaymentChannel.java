/*
 * Maps each payment method to an integer code and back, with UNKNOWN as 0 and as the fallback.
 */
package com.cylalia.lib_core.common;

/**
 * 支付方式枚举
 */
public enum PaymentChannel {
    UNKNOWN(0),
    /** 微信支付 */
    WXPAY(1),
    /** 支付宝支付 */
    ALIPAY(2),
    /** Apple Pay */
    APPLEPAY(3),
    /** PayPal */
    PAYPAL(4),
    /** DukPay */
    DUKPAY(5),
    /** 积分支付 */
    POINT(6);

    private final int code;

    PaymentChannel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans values() in order. A code with no match, such as 7 or -1, returns UNKNOWN, never null.
     */
    public static PaymentChannel fromCode(int code) {
        for (PaymentChannel channel : values()) {
            if (channel.code == code) return channel;
        }
        return UNKNOWN;
    }
}
