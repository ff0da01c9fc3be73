/*
 * Holds a foundId rather than an id, plus a title that has no setter.
 */
package com.cylalia.lib_core.http.bean;

public class DiscoverPlan {

    private String title;

    private int foundId;

    public int getFoundId() {
        return foundId;
    }

    public void setFoundId(int foundId) {
        this.foundId = foundId;
    }

    public String getTitle() {
        return title;
    }
}
