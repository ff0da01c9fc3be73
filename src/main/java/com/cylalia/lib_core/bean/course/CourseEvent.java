/*
 * Describes a calendar event with a calendar title, an event title, start and end dates as
 * Strings, an int type and an alarm flag with an int offset.
 */
package com.cylalia.lib_core.bean.course;

public class CourseEvent {

    private boolean alarm;
    /**
     * Setting alarmOffset leaves alarm as it was, and the reverse, so each has to be set on its
     * own.
     */
    private int alarmOffset;
    private String calendarTitle;
    /**
     * endDate and startDate are Strings with no format or order check, so an end before the start
     * is stored as is.
     */
    private String endDate;
    private String eventTitle;
    private String startDate;
    private int type;

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public int getAlarmOffset() {
        return alarmOffset;
    }

    public void setAlarmOffset(int alarmOffset) {
        this.alarmOffset = alarmOffset;
    }

    public String getCalendarTitle() {
        return calendarTitle;
    }

    public void setCalendarTitle(String calendarTitle) {
        this.calendarTitle = calendarTitle;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
