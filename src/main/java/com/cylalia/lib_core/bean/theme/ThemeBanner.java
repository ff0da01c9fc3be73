/*
 * Holds one banner's image string and an int themeSkinId, both returned as set.
 */
package com.cylalia.lib_core.bean.theme;

public class ThemeBanner {

    private String img;
    private int themeSkinId;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getThemeSkinId() {
        return themeSkinId;
    }

    public void setThemeSkinId(int themeSkinId) {
        this.themeSkinId = themeSkinId;
    }
}
