/*
 * Holds one snapshot of a download as plain fields with getters and setters. Nothing here computes
 * the progress or checks that state is one of the listed codes, so whoever fills the object keeps
 * the values consistent.
 */
package com.reactlibrary.http.module;

/**
 * The state of a download sent to JS (1 running, 2 paused, 3 done, 4 cancelled, 5 failed), with its sizes and progress.
 */
public class DownLoadProgress {

    private String vid;
    private String url;
    private String localPath;
    /**
     * The sizes are long, so byte counts above the int range still fit. Nothing here ties
     * totalFileSize to tmpFileSize.
     */
    private long totalFileSize;
    private long tmpFileSize;
    /**
     * Stored exactly as given, with no bounds checked, so the code that fills it decides the
     * scale.
     */
    private float progress;
    private int state;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public long getTmpFileSize() {
        return tmpFileSize;
    }

    public void setTmpFileSize(long tmpFileSize) {
        this.tmpFileSize = tmpFileSize;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
