/*
 * Holds a theme page's banners and categories as two independent lists, each null until set and
 * returned as the same list object.
 */
package com.cylalia.lib_core.bean.theme;

import java.util.List;

public class ThemeData {

    private List<ThemeBanner> banners;
    private List<ThemeCategory> category;

    public List<ThemeBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<ThemeBanner> banners) {
        this.banners = banners;
    }

    public List<ThemeCategory> getCategory() {
        return category;
    }

    public void setCategory(List<ThemeCategory> category) {
        this.category = category;
    }
}
