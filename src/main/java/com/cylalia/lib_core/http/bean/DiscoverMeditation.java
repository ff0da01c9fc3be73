package com.cylalia.lib_core.http.bean;

public class DiscoverMeditation {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
