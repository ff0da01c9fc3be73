/*
 * Groups a list of DiscoverBreath items with type and typeUnionId codes, the same shape as
 * DiscoverMeditationBean, DiscoverNoiseBean and DiscoverPlanBean.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class DiscoverBreathBean {

    /**
     * Stored and returned by reference, and null until set.
     */
    private List<DiscoverBreath> list;
    private int type;
    private int typeUnionId;

    public List<DiscoverBreath> getList() {
        return list;
    }

    public void setList(List<DiscoverBreath> list) {
        this.list = list;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeUnionId() {
        return typeUnionId;
    }

    public void setTypeUnionId(int typeUnionId) {
        this.typeUnionId = typeUnionId;
    }
}
