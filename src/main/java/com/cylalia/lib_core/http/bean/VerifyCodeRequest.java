/*
 * Wraps a VerifyCode as data together with a nonceStr and a timestamp. All three are set
 * independently with no generation logic here.
 */
package com.cylalia.lib_core.http.bean;

public class VerifyCodeRequest {

    private VerifyCode data;
    private String nonceStr;
    /**
     * timestamp is a long and is 0 until set.
     */
    private long timestamp;

    public VerifyCode getData() {
        return data;
    }

    public void setData(VerifyCode data) {
        this.data = data;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
