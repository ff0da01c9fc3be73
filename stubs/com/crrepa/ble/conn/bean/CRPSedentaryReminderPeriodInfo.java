// Stand-in for the CRP BLE SDK (com.crrepa, not served): when the watch reminds of sitting too
// long: the interval in minutes, the steps that count as moving, and the start and end hours.
package com.crrepa.ble.conn.bean;

public class CRPSedentaryReminderPeriodInfo {
    private final byte period;
    private final byte steps;
    private final byte startHour;
    private final byte endHour;

    public CRPSedentaryReminderPeriodInfo(byte period, byte steps, byte startHour, byte endHour) {
        this.period = period;
        this.steps = steps;
        this.startHour = startHour;
        this.endHour = endHour;
    }

    public byte getPeriod() {
        return period;
    }

    public byte getSteps() {
        return steps;
    }

    public byte getStartHour() {
        return startHour;
    }

    public byte getEndHour() {
        return endHour;
    }
}
