package com.cylalia.lib_core.http.bean;

import java.util.List;

/** The plans the user has joined: the join requests the server keeps. */
public class HistoryPlan {

    private List<JoinPlanRequest> list;

    public List<JoinPlanRequest> getList() {
        return list;
    }
}
