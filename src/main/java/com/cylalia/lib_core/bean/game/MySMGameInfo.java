/*
 * Holds an id, an amount with its currency string and two flags, free and buy, as plain mutable
 * state.
 */
package com.cylalia.lib_core.bean.game;

public class MySMGameInfo {

    private int amount;
    /**
     * The buy and free flags are set separately; nothing here keeps them consistent with each
     * other or with amount.
     */
    private boolean buy;
    private String currency;
    private boolean free;
    private int id;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
