/*
 * Holds a link string plus two int codes, type and typeUnionId.
 */
package com.cylalia.lib_core.http.bean;

public class BannerBean {

    private String link;
    /**
     * Both codes read 0 when never set, so a real 0 cannot be told apart from a missing one.
     */
    private int type;
    private int typeUnionId;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeUnionId() {
        return typeUnionId;
    }

    public void setTypeUnionId(int typeUnionId) {
        this.typeUnionId = typeUnionId;
    }
}
