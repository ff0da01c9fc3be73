/*
 * Holds a title and a url string; only the url has a setter.
 */
package com.cylalia.lib_core.http.bean;

public class DiscoverTab2 {

    private String title;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }
}
