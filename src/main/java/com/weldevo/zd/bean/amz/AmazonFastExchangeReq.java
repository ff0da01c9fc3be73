/*
 * Holds one mutable request: app system and language, merchant and shop ids, the order and
 * product, the user's name and email, a problem description with images and a type code, and a
 * postal address split into postcode, street, floor, city, area and country. Only plain getters
 * and setters and a toString are present, so no value is checked, trimmed or defaulted, and any
 * String field reads back as null until it is set. The long and int fields start at 0, so an unset
 * id or type reads the same as an explicit 0.
 */
package com.weldevo.zd.bean.amz;

/**
 *  联系客服快速换货
 */
public class AmazonFastExchangeReq {
    private String appSystem;
    private String appLang;
    /**
     * A primitive long, so it can never be null; an unset merchant id reads as 0.
     */
    private long amzMerchantId;
    private long amzShopId;
    private String orderId;
    private String productModel;
    /**
     * Stored exactly as passed in; this class does not check its format.
     */
    private String mac;
    private String userName;
    private String userEmail;
    private String problemDesc;
    /**
     * A single String rather than a list; this class neither splits nor checks whatever the caller
     * puts in it.
     */
    private String images;
    private String postcode;
    private String addrStreet;
    private String addrFloor;
    private String addrCity;
    private String addrArea;
    /**
     * A plain int code with no constant or range check here, so any value, including negative
     * ones, is kept; it reads 0 until set.
     */
    private int problemType;
    private String addrCountry;

    public String getAppSystem() {
        return appSystem;
    }

    public void setAppSystem(String appSystem) {
        this.appSystem = appSystem;
    }

    public String getAppLang() {
        return appLang;
    }

    public void setAppLang(String appLang) {
        this.appLang = appLang;
    }

    public long getAmzShopId() {
        return amzShopId;
    }

    /**
     * Accepts any long, with no check that the shop belongs to the merchant id set by
     * setAmzMerchantId.
     */
    public void setAmzShopId(long amzShopId) {
        this.amzShopId = amzShopId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getProblemDesc() {
        return problemDesc;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getAddrStreet() {
        return addrStreet;
    }

    public void setAddrStreet(String addrStreet) {
        this.addrStreet = addrStreet;
    }

    public String getAddrFloor() {
        return addrFloor;
    }

    public void setAddrFloor(String addrFloor) {
        this.addrFloor = addrFloor;
    }

    public String getAddrCity() {
        return addrCity;
    }

    public void setAddrCity(String addrCity) {
        this.addrCity = addrCity;
    }

    public String getAddrArea() {
        return addrArea;
    }

    public void setAddrArea(String addrArea) {
        this.addrArea = addrArea;
    }

    public long getAmzMerchantId() {
        return amzMerchantId;
    }

    /**
     * Setting 0 cannot be told apart from never calling this setter.
     */
    public void setAmzMerchantId(long amzMerchantId) {
        this.amzMerchantId = amzMerchantId;
    }

    public int getProblemType() {
        return problemType;
    }

    /**
     * Nothing rejects unknown codes, so the caller must pass a value the receiving side
     * understands.
     */
    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }

    public String getAddrCountry() {
        return addrCountry;
    }

    public void setAddrCountry(String addrCountry) {
        this.addrCountry = addrCountry;
    }

    @Override
    public String toString() {
        // Joins every field in declaration order, so a missing String prints as the text null;
        // problemType is an int, yet it is wrapped in single quotes like the String fields, while
        // the two ids are printed bare.
        return "AmazonFastExchangeReq{" +
                "appSystem='" + appSystem + '\'' +
                ", appLang='" + appLang + '\'' +
                ", amzMerchantId=" + amzMerchantId +
                ", amzShopId=" + amzShopId +
                ", orderId='" + orderId + '\'' +
                ", productModel='" + productModel + '\'' +
                ", mac='" + mac + '\'' +
                ", userName='" + userName + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", problemDesc='" + problemDesc + '\'' +
                ", images='" + images + '\'' +
                ", postcode='" + postcode + '\'' +
                ", addrStreet='" + addrStreet + '\'' +
                ", addrFloor='" + addrFloor + '\'' +
                ", addrCity='" + addrCity + '\'' +
                ", addrArea='" + addrArea + '\'' +
                ", problemType='" + problemType + '\'' +
                ", addrCountry='" + addrCountry + '\'' +
                '}';
    }
}
