/*
 * Wraps one untyped list; getList returns the very list last passed to setList, or null before
 * that.
 */
package com.cylalia.lib_core.bean.palying;

import java.util.List;

public class PalyingInfo {

    private List<Object> list;

    public List<Object> getList() {
        return list;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }
}
