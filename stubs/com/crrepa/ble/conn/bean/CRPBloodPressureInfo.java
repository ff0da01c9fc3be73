// Stand-in for the CRP BLE SDK (com.crrepa, not served): timed blood-pressure measurements: a start time (s) and one value pair per interval (min).
package com.crrepa.ble.conn.bean;

import java.util.List;

public class CRPBloodPressureInfo {
    private long startTime;
    private int timeInterval;
    private List<BpBean> list;

    public CRPBloodPressureInfo(long startTime, int timeInterval, List<BpBean> list) {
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

    public List<BpBean> getList() {
        return list;
    }

    public static class BpBean {
        private final int sbp;
        private final int dbp;

        public BpBean(int sbp, int dbp) {
            this.sbp = sbp;
            this.dbp = dbp;
        }

        public int getSbp() {
            return sbp;
        }

        public int getDbp() {
            return dbp;
        }
    }
}
