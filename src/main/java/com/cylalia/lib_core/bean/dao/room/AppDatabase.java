package com.cylalia.lib_core.bean.dao.room;

public class AppDatabase {

    private String instance;

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }
}
