package com.cylalia.lib_core.http.bean;

/** A watch-face ticket the user holds: the face it was bought for, its amount and time. */
public class TicketInfo {

    private String itemId;
    private int amount;
    private long createTime;

    public String getItemId() {
        return itemId;
    }

    public int getAmount() {
        return amount;
    }
}
