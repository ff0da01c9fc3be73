/*
 * Wraps one outgoing byte frame with two flags, whether its response must be checked and whether
 * it is the first frame; the dial packers above build these and set the flags per frame.
 */
package com.weldevo.zd.bean.dial;

import java.util.Arrays;

public class RtkDialSendData {
    private boolean isNeedCheck; // 是否需要判断响应包
    private boolean isFirst;
    /**
     * The array is stored and returned as given without copying, so changing it afterwards changes
     * this frame.
     */
    private byte[] buffer;

    public RtkDialSendData() {
    }

    public RtkDialSendData(boolean isNeedCheck, boolean isFirst, byte[] buffer) {
        this.isNeedCheck = isNeedCheck;
        this.isFirst = isFirst;
        this.buffer = buffer;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isNeedCheck() {
        return isNeedCheck;
    }

    public void setNeedCheck(boolean needCheck) {
        isNeedCheck = needCheck;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    @Override
    public String toString() {
        // Arrays.toString prints bytes as signed decimals, so a 0xF1 byte appears as -15 and 0xFF
        // as -1.
        return "RtkDialSendData{" +
                "isNeedCheck=" + isNeedCheck +
                ", isFirst=" + isFirst +
                ", buffer=" + Arrays.toString(buffer) +
                '}';
    }
}
