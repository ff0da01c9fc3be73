/*
 * Holds two id strings, a list of AmazonBanner items and a bindEmail flag, each set and read
 * through a plain getter and setter.
 */
package com.cylalia.lib_core.http.bean;

import com.cylalia.lib_core.bean.amz.AmazonBanner;
import java.util.List;

public class AmzMacBean {

    private String amzMerchantId;
    private String amzShopId;
    /**
     * Stored and returned by reference, so later changes to the list a caller passed in or got
     * back show up here too.
     */
    private List<AmazonBanner> banners;
    private boolean bindEmail;

    public String getAmzMerchantId() {
        return amzMerchantId;
    }

    public void setAmzMerchantId(String amzMerchantId) {
        this.amzMerchantId = amzMerchantId;
    }

    public String getAmzShopId() {
        return amzShopId;
    }

    public void setAmzShopId(String amzShopId) {
        this.amzShopId = amzShopId;
    }

    public List<AmazonBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<AmazonBanner> banners) {
        this.banners = banners;
    }

    public boolean isBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(boolean bindEmail) {
        this.bindEmail = bindEmail;
    }
}
