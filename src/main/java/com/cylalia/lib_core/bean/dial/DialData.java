package com.cylalia.lib_core.bean.dial;

public class DialData {

    private String filePath;
    /** The dial's preview image (a drawable resource). */
    private int mIcon;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getmIcon() {
        return mIcon;
    }
}
