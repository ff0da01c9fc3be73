/*
 * Wraps a list of UpdateMensturalItem values with one getter, one setter and a toString.
 */
package com.weldevo.zd.bean.health;

import java.util.List;

public class UpdateMensturalBean {

    /**
     * Null until setArrays runs; the setter keeps the caller's list, not a copy.
     */
    private List<UpdateMensturalItem> arrays;

    public List<UpdateMensturalItem> getArrays() {
        return arrays;
    }

    public void setArrays(List<UpdateMensturalItem> arrays) {
        this.arrays = arrays;
    }

    @Override
    public String toString() {
        return "UpdateMensturalBean{" +
            "arrays=" + arrays +
            '}';
    }
}
