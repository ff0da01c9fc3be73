// Stand-in for the CRP BLE SDK (com.crrepa, not served): timed SpO2 measurements: a start time (s) and one value per interval (min).
package com.crrepa.ble.conn.bean;

import java.util.List;

public class CRPBloodOxygenInfo {
    private long startTime;
    private int timeInterval;
    private List<Integer> list;

    public CRPBloodOxygenInfo(long startTime, int timeInterval, List<Integer> list) {
        this.startTime = startTime;
        this.timeInterval = timeInterval;
        this.list = list;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public List<Integer> getList() {
        return list;
    }
}
