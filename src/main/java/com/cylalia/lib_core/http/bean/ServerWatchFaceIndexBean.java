/*
 * Holds the watch-face index in one object. It combines a list of BannerBean, a list of
 * ServerThemeHomeBean themes and a coupon count. Lists are stored by reference and are null until
 * set.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class ServerWatchFaceIndexBean {

    private List< BannerBean > banners;
    private List<ServerThemeHomeBean> themes;
    /**
     * watchFaceCouponCount is 0 until set, so a missing value reads the same as zero.
     */
    private int watchFaceCouponCount;

    public List< BannerBean > getBanners() {
        return banners;
    }

    public void setBanners(List< BannerBean > banners) {
        this.banners = banners;
    }

    public List<ServerThemeHomeBean> getThemes() {
        return themes;
    }

    public void setThemes(List<ServerThemeHomeBean> themes) {
        this.themes = themes;
    }

    public int getWatchFaceCouponCount() {
        return watchFaceCouponCount;
    }

    public void setWatchFaceCouponCount(int watchFaceCouponCount) {
        this.watchFaceCouponCount = watchFaceCouponCount;
    }
}
