package com.cylalia.lib_core.http.bean;

public class DiscoverTabInfo {

    private String title;

    private int id;

    /** A plan's found id (the plans page reads its items as DiscoverPlan). */
    private int foundId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }
}
