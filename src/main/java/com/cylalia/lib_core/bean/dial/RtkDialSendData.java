package com.cylalia.lib_core.bean.dial;

/**
 * One packet of a watch-face transfer to a Realtek watch: whether it opens the transfer, whether the
 * watch must confirm it, and its bytes.
 */
public class RtkDialSendData {

    private boolean first;

    private boolean needCheck;

    private byte[] buffer;

    public RtkDialSendData() {
    }

    public RtkDialSendData(boolean first, boolean needCheck, byte[] buffer) {
        this.first = first;
        this.needCheck = needCheck;
        this.buffer = buffer;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }
}
