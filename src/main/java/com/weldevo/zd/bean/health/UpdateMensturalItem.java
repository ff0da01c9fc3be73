package com.weldevo.zd.bean.health;

/**
 * One uploaded menstrual history entry: the user, the year it belongs to and its days as text.
 */
public class UpdateMensturalItem {

    private int uid;
    private String dateTime;
    private String menstrualDays;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getMenstrualDays() {
        return menstrualDays;
    }

    public void setMenstrualDays(String menstrualDays) {
        this.menstrualDays = menstrualDays;
    }
}
