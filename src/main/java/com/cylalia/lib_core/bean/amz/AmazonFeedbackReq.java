/*
 * Carries the data of a feedback request as plain fields whose setters and getters store and
 * return values unchanged. It shares the order, product, user, device and shop fields of
 * AmazonFastExchangeReq, adds a title and has no address. Unset strings stay null and unset
 * numbers stay 0.
 */
package com.cylalia.lib_core.bean.amz;

public class AmazonFeedbackReq {

    /**
     * images is one String, so several images have to be combined into this single value.
     */
    private String images;
    private String appLang;
    /**
     * amzMerchantId and amzShopId are long. Because 0 is both their default and a possible value,
     * an unset id cannot be told apart from a real 0.
     */
    private long amzMerchantId;
    private long amzShopId;
    private String mac;
    private String appSystem;
    private String orderId;
    private String problemDesc;
    /**
     * problemType is an int with no range check, while problemDesc and title hold free text.
     */
    private int problemType;
    private String productModel;
    private String title;
    private String userEmail;
    private String userName;

    public String getAppSystem() {
        return appSystem;
    }

    public void setAppSystem(String appSystem) {
        this.appSystem = appSystem;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProblemDesc() {
        return problemDesc;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public int getProblemType() {
        return problemType;
    }

    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getAppLang() {
        return appLang;
    }

    public void setAppLang(String appLang) {
        this.appLang = appLang;
    }

    public long getAmzMerchantId() {
        return amzMerchantId;
    }

    public void setAmzMerchantId(long amzMerchantId) {
        this.amzMerchantId = amzMerchantId;
    }

    public long getAmzShopId() {
        return amzShopId;
    }

    public void setAmzShopId(long amzShopId) {
        this.amzShopId = amzShopId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
