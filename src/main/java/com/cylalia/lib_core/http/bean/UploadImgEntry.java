/*
 * Holds two strings, coverImage and headImage, the same field names ServerUserInfo uses. This
 * class copies nothing between the two types.
 */
package com.cylalia.lib_core.http.bean;

public class UploadImgEntry {

    private String coverImage;
    private String headImage;

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
