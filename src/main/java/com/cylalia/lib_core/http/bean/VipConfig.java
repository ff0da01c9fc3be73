/*
 * Describes one membership card option: an int discount amount, card name, currency string, id,
 * sort value and a selected flag. There are only plain accessors, so ordering by sort is left to
 * callers.
 */
package com.cylalia.lib_core.http.bean;

public class VipConfig {

    /**
     * cardDiscountAmount is an int and currency a separate string. The class does no formatting or
     * unit conversion between them.
     */
    private int cardDiscountAmount;
    private String cardName;
    private String currency;
    private int id;
    /**
     * selected is a mutable flag that defaults to false. Clearing it on other instances when one
     * is picked is up to the caller.
     */
    private boolean selected;
    private int sort;

    public int getCardDiscountAmount() {
        return cardDiscountAmount;
    }

    public void setCardDiscountAmount(int cardDiscountAmount) {
        this.cardDiscountAmount = cardDiscountAmount;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
