/*
 * Holds one mutable feedback request: app system and language, merchant and shop ids, the order
 * and product, the user's name and email, a title, a problem description with images and a type
 * code. It uses the same field layout as the fast-exchange request, minus the address fields and
 * plus a title. Only getters, setters and a toString are present, so String fields stay null until
 * set and the long and int fields stay 0.
 */
package com.weldevo.zd.bean.amz;

/**
 *  反馈帮助
 */
public class AmazonFeedbackReq {
    private String appSystem;
    private String appLang;
    /**
     * A primitive long, so an unset merchant id reads as 0, never null.
     */
    private long amzMerchantId;
    private long amzShopId;
    private String orderId;
    private String productModel;
    private String mac;
    private String userName;
    private String userEmail;
    /**
     * Present here but not in the fast-exchange request, so code that converts between the two
     * must handle it separately.
     */
    private String title;
    private String problemDesc;
    /**
     * One String holding the images as given; nothing here splits or checks it.
     */
    private String images;
    /**
     * An int code kept as given, with no range check in this class; it reads 0 until set.
     */
    private int problemType;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public long getAmzMerchantId() {
        return amzMerchantId;
    }

    public void setAmzMerchantId(long amzMerchantId) {
        this.amzMerchantId = amzMerchantId;
    }

    public int getProblemType() {
        return problemType;
    }

    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }

    @Override
    public String toString() {
        // Lists each field in declaration order, printing null Strings as the text null;
        // problemType is wrapped in single quotes even though it is an int.
        return "AmazonFeedbackReq{" +
                "appSystem='" + appSystem + '\'' +
                ", appLang='" + appLang + '\'' +
                ", amzMerchantId=" + amzMerchantId +
                ", amzShopId=" + amzShopId +
                ", orderId='" + orderId + '\'' +
                ", productModel='" + productModel + '\'' +
                ", mac='" + mac + '\'' +
                ", userName='" + userName + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", title='" + title + '\'' +
                ", problemDesc='" + problemDesc + '\'' +
                ", images='" + images + '\'' +
                ", problemType='" + problemType + '\'' +
                '}';
    }
}
