// Stand-in for the CRP BLE SDK (com.crrepa, not served): one training record: kind, start (ms), active time, totals and heart rates.
package com.crrepa.ble.conn.bean;

import java.util.List;

public class CRPTrainingInfo {
    private int type;
    private long startTime;
    private int validTime;
    private int steps;
    private int distance;
    private int calories;
    private List<Integer> hrList;

    public CRPTrainingInfo(int type, long startTime, int validTime, int steps, int distance, int calories, List<Integer> hrList) {
        this.type = type;
        this.startTime = startTime;
        this.validTime = validTime;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.hrList = hrList;
    }

    public int getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getValidTime() {
        return validTime;
    }

    public int getSteps() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }

    public List<Integer> getHrList() {
        return hrList;
    }
}
