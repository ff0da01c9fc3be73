package com.weldevo.zd.rn.device.model;

/**
 * The step goal and the sleep goal in seconds.
 */
public class Goal {

    private int step;
    private int sleep;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }
}
