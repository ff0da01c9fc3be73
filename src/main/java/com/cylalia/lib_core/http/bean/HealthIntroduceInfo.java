/*
 * Holds a title and a content string that can be read through getters only, since no setter or
 * constructor writes them.
 */
package com.cylalia.lib_core.http.bean;

public class HealthIntroduceInfo {

    private String title;

    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
