/*
 * Pairs a plan id with a title, both set once by the constructor, and exposes them through
 * getters. HistoryPlan keeps its joined plans as a list of these.
 */
package com.cylalia.lib_core.http.bean;

public class JoinPlanRequest {

    private int planId;
    private String title;

    /**
     * No setters exist, so the values given here are the only ones the class's methods ever hold.
     */
    public JoinPlanRequest(int planId, String title) {
        this.planId = planId;
        this.title = title;
    }

    public int getPlanId() {
        return planId;
    }

    public String getTitle() {
        return title;
    }
}
