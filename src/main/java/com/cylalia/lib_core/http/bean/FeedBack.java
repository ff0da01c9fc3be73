package com.cylalia.lib_core.http.bean;

/** A feedback as the app sends it: its text, the uploaded pictures' addresses (comma-separated) and the log file's. */
public class FeedBack {
    private String content;
    private String imgs;
    private String logFile;

    public FeedBack(String content, String imgs, String logFile) {
        this.content = content;
        this.imgs = imgs;
        this.logFile = logFile;
    }
}
