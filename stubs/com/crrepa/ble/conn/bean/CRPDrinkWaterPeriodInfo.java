// Stand-in for the CRP BLE SDK (com.crrepa, not served): the drink-water reminder: on or off, the
// first reminder's hour and minute, how many reminders, and the minutes between them.
package com.crrepa.ble.conn.bean;

public class CRPDrinkWaterPeriodInfo {
    private final boolean enable;
    private final int startHour;
    private final int startMinute;
    private final int count;
    private final int period;

    public CRPDrinkWaterPeriodInfo(boolean enable, int startHour, int startMinute, int count, int period) {
        this.enable = enable;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.count = count;
        this.period = period;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getCount() {
        return count;
    }

    public int getPeriod() {
        return period;
    }
}
