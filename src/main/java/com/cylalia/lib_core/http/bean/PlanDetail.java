/*
 * Describes a plan: an id, a title, a list of PlanContent items and an inPlan flag. Only inPlan
 * can be set through the class.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class PlanDetail {

    private int id;

    private String title;

    private List<PlanContent> contentList;

    /**
     * Defaults to false and is the one field with a setter, so callers can flip it locally after
     * joining or leaving.
     */
    private boolean inPlan;

    public boolean isInPlan() {
        return inPlan;
    }

    public void setInPlan(boolean inPlan) {
        this.inPlan = inPlan;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public List<PlanContent> getContentList() {
        return contentList;
    }
}
