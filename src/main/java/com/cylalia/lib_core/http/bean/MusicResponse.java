package com.cylalia.lib_core.http.bean;

import java.util.List;

public class MusicResponse {

    private List<Object> list;

    public List<Object> getList() {
        return list;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }
}
