/*
 * Wraps a list of SMGameOrderInfo entries; getList returns the set list itself, or null.
 */
package com.cylalia.lib_core.bean.pay;

import java.util.List;

public class SMGameOrder {

    private List<SMGameOrderInfo> list;

    public List<SMGameOrderInfo> getList() {
        return list;
    }

    public void setList(List<SMGameOrderInfo> list) {
        this.list = list;
    }
}
