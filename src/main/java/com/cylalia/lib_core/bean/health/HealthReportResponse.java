/*
 * Carries one page of report results: an untyped list, a total count, a full flag, and the times
 * and maxTimes values kept as strings.
 */
package com.cylalia.lib_core.bean.health;

import java.util.List;

public class HealthReportResponse {

    private boolean full;
    /**
     * Holds raw Objects, so readers must cast each element.
     */
    private List<Object> list;
    private String maxTimes;
    private String times;
    /**
     * Set independently of list, so it need not match the list's size.
     */
    private int totalCount;

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public List<Object> getList() {
        return list;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }

    public String getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(String maxTimes) {
        this.maxTimes = maxTimes;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
