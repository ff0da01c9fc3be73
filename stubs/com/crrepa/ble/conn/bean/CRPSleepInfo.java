// Stand-in for the CRP BLE SDK (com.crrepa, not served): a night's sleep segments.
package com.crrepa.ble.conn.bean;

import java.util.Date;
import java.util.List;

public class CRPSleepInfo {
    private Date date;
    private List<DetailBean> details;

    public CRPSleepInfo(Date date, List<DetailBean> details) {
        this.date = date;
        this.details = details;
    }

    public Date getDate() {
        return date;
    }

    public List<DetailBean> getDetails() {
        return details;
    }

    /** One sleep segment: minutes of the day and the kind (light, deep, awake). */
    public static class DetailBean {
        private final int startTime;
        private final int endTime;
        private final int type;

        public DetailBean(int startTime, int endTime, int type) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.type = type;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public int getType() {
            return type;
        }
    }
}
