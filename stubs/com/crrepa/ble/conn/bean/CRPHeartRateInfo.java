// Stand-in for the CRP BLE SDK (com.crrepa, not served): timed heart-rate measurements: a start time (s) and one value per interval (min).
package com.crrepa.ble.conn.bean;

import java.util.List;

public class CRPHeartRateInfo {
    private long startTime;
    private int timeInterval;
    private List<Integer> heartRateList;

    public CRPHeartRateInfo(long startTime, int timeInterval, List<Integer> heartRateList) {
        this.startTime = startTime;
        this.timeInterval = timeInterval;
        this.heartRateList = heartRateList;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public List<Integer> getHeartRateList() {
        return heartRateList;
    }
}
