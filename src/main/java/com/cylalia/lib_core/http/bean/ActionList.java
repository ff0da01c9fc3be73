package com.cylalia.lib_core.http.bean;

import java.util.List;

/**
 * The actions the server lists (the discover home's actions page).
 */
public class ActionList {

    private List<DiscoverTabInfo> list;

    public List<DiscoverTabInfo> getList() {
        return list;
    }
}
