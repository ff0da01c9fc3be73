// Stand-in for the htsmart wristband2 SDK (not served): one alarm as the wristband keeps it.
// repeat's low byte holds the weekdays as bits (bit 7 Monday ... bit 1 Sunday), as the app writes
// and reads them; year/month/day give the date of a one-off alarm.
package com.htsmart.wristband2.bean;

public class WristbandAlarm {
    private int alarmId;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int repeat;
    private boolean enable;
    private String label;

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "WristbandAlarm{alarmId=" + alarmId + ", " + year + "-" + month + "-" + day + " " + hour + ":" + minute
                + ", repeat=" + repeat + ", enable=" + enable + ", label=" + label + "}";
    }
}
