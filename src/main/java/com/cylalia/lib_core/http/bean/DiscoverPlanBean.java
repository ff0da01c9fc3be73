/*
 * Groups a list of DiscoverPlan items with type and typeUnionId codes; DiscoverIndex uses this one
 * type for both its plan and memberPlan fields.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class DiscoverPlanBean {

    private List<DiscoverPlan> list;
    private int type;
    private int typeUnionId;

    public List<DiscoverPlan> getList() {
        return list;
    }

    public void setList(List<DiscoverPlan> list) {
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
