/*
 * Holds an original and a display image path as two strings with plain getters and setters;
 * nothing here checks, derives or links the two values.
 */
package com.cylalia.lib_core.bean.dial;

public class DialXkyUploadResp {
    private String originImagePath; // 原始图片路径
    private String displayImagePath; // 显示图片路径

    public String getOriginImagePath() {
        return originImagePath;
    }

    public void setOriginImagePath(String originImagePath) {
        this.originImagePath = originImagePath;
    }

    public String getDisplayImagePath() {
        return displayImagePath;
    }

    public void setDisplayImagePath(String displayImagePath) {
        this.displayImagePath = displayImagePath;
    }
}
