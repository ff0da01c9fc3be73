package com.cylalia.lib_core.http.bean;

public class PlanDetail {

    private String title;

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
}
