/*
 * Pairs a file path string with an int that the constructor or the setters supply; toString quotes
 * the path, and no value is checked, so a null path is accepted.
 */
package com.weldevo.zd.bean.dial;

public class DialData {
    private String filePath;
    private int    mIcon;

    public DialData(String filePath, int mIcon) {
        this.filePath = filePath;
        this.mIcon = mIcon;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getmIcon() {
        return mIcon;
    }

    public void setmIcon(int mIcon) {
        this.mIcon = mIcon;
    }

    @Override
    public String toString() {
        return "DialData{" +
                "filePath='" + filePath + '\'' +
                ", mIcon=" + mIcon +
                '}';
    }
}
