package com.weldevo.zd.rn.user.model;

/**
 * A history query from JS: the day (yyyy-MM-dd) and the range type (0 day, 1 week, 2 month, 3 year).
 */
public class UserRequest {

    private String date;
    private int type;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
