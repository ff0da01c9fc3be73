package com.cylalia.lib_core.http.bean;

public class DiscoverTabInfo {

    private String title;

    private int id;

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
