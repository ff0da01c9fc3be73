/*
 * Holds an app version's content text, an int number and a version string.
 */
package com.cylalia.lib_core.http.bean;

public class ServerAppVersionBean {

    private String content;
    private int number;
    /**
     * Has a getter but no setter, unlike content and number.
     */
    private String version;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getVersion() {
        return version;
    }
}
