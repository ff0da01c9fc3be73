/*
 * Records one payment order: amount, creation time, trade number, status string, pay type and the
 * WatchFaceData it concerns. It implements Serializable without a serialVersionUID, so the JVM
 * derives one from the class shape, and adding or removing fields stops orders serialized before
 * the change from loading.
 */
package com.cylalia.lib_core.bean.pay;

import com.cylalia.lib_core.bean.dao.WatchFaceData;

import java.io.Serializable;

public class PayOrder implements Serializable {

    private double amount;
    private long createTime;
    private String outTradeNo;
    private String payStatus;
    private int payType;
    /**
     * Java serialization writes this object along with the order, so a non-null watchFace must
     * itself be Serializable or writing the order fails with NotSerializableException.
     */
    private WatchFaceData watchFace;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public WatchFaceData getWatchFace() {
        return watchFace;
    }

    public void setWatchFace(WatchFaceData watchFace) {
        this.watchFace = watchFace;
    }
}
