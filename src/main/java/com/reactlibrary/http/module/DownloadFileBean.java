package com.reactlibrary.http.module;

/**
 * A download asked for by JS: its id and address.
 */
public class DownloadFileBean {

    private String vid;
    private String url;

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
}
