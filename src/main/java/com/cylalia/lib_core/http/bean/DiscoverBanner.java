/*
 * Holds a title and the type and typeUnionId codes; title has no setter, so nothing in this class
 * assigns it and it stays null unless set reflectively.
 */
package com.cylalia.lib_core.http.bean;

public class DiscoverBanner {

    private String title;

    private int type;
    private int typeUnionId;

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

    public String getTitle() {
        return title;
    }
}
