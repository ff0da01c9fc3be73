/*
 * Describes one theme: amount, currency, point and buyType values, whether it is bought, an id, a
 * title, images and two package strings. It is Serializable without a serialVersionUID, so the JVM
 * derives the id from the class shape, and changing fields breaks loading of copies serialized
 * before the change.
 */
package com.cylalia.lib_core.bean.theme;

import java.util.List;

public class ThemeInfo implements java.io.Serializable {

    /**
     * An int here, while PayOrder keeps its amount as a double.
     */
    private int amount;
    private String androidPack;
    private int buyType;
    /**
     * Starts false and changes only through setBuyed.
     */
    private boolean buyed;
    private String currency;
    /**
     * Serializing a ThemeInfo also serializes this list, so the List implementation stored here
     * must itself be Serializable.
     */
    private List<String> descImg;
    private int id;
    private String locationPack;
    private int point;
    private String title;
    private String usedImg;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getAndroidPack() {
        return androidPack;
    }

    public void setAndroidPack(String androidPack) {
        this.androidPack = androidPack;
    }

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public boolean isBuyed() {
        return buyed;
    }

    public void setBuyed(boolean buyed) {
        this.buyed = buyed;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public List<String> getDescImg() {
        return descImg;
    }

    public void setDescImg(List<String> descImg) {
        this.descImg = descImg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocationPack() {
        return locationPack;
    }

    public void setLocationPack(String locationPack) {
        this.locationPack = locationPack;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsedImg() {
        return usedImg;
    }

    public void setUsedImg(String usedImg) {
        this.usedImg = usedImg;
    }
}
