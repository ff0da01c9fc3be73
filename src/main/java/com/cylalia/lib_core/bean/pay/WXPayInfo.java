/*
 * Holds eight strings for one payment request, including the outTradeNo order number, each
 * returned exactly as set and null before that.
 */
package com.cylalia.lib_core.bean.pay;

public class WXPayInfo {

    private String appid;
    /**
     * Stored as given; nothing here generates or checks it.
     */
    private String noncestr;
    private String outTradeNo;
    /**
     * partnerid and prepayid are plain strings with no format check.
     */
    private String partnerid;
    private String prepayid;
    /**
     * The sign is stored, not computed: nothing here recomputes it or checks it against the other
     * fields when they change.
     */
    private String sign;
    /**
     * A String, not a number, so the timestamp comes back in whatever text form it was set.
     */
    private String timestamp;
    private String wxpackage;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getWxpackage() {
        return wxpackage;
    }

    public void setWxpackage(String wxpackage) {
        this.wxpackage = wxpackage;
    }
}
