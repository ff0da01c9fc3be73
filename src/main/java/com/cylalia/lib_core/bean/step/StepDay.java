package com.cylalia.lib_core.bean.step;

import com.cylalia.lib_core.bean.health.HealthStepDetailData;

/**
 * One page of the step detail pager: the first day of its period ("yyyy-MM-dd") and, once loaded,
 * the period's steps.
 */
public class StepDay {
    private String date;
    private HealthStepDetailData stepData;
    /** Set when the page's data has been loaded, even if it holds no steps. */
    private boolean flag;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public HealthStepDetailData getStepData() {
        return stepData;
    }

    public void setStepData(HealthStepDetailData stepData) {
        this.stepData = stepData;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
