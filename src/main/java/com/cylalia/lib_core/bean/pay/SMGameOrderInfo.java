/*
 * Holds one entry of two int ids, gid and tagId, a resource URL and a vertical string, each read
 * back exactly as stored.
 */
package com.cylalia.lib_core.bean.pay;

public class SMGameOrderInfo {

    private int gid;
    /**
     * Kept as a plain string; nothing here checks that it is a well-formed URL.
     */
    private String resourceUrl;
    private int tagId;
    private String vertical;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getVertical() {
        return vertical;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }
}
