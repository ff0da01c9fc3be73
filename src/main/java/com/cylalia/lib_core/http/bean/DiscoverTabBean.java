package com.cylalia.lib_core.http.bean;

import java.util.List;

/**
 * A list answer of the discover pages: the page list (DiscoverTab) or one page's items (DiscoverTabInfo).
 */
public class DiscoverTabBean<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
