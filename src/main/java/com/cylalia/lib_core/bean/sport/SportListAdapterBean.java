/*
 * One row of a sport list: a type int, a month int, a distance and a SportDetailData that stays
 * null until set. The class doesn't tie type to which of the others are filled.
 */
package com.cylalia.lib_core.bean.sport;

import com.cylalia.lib_core.bean.dao.SportDetailData;

public class SportListAdapterBean {

    /**
     * Held on its own, not read from sportDetailData.
     */
    private double distance;
    private int month;
    private SportDetailData sportDetailData;
    private int type;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public SportDetailData getSportDetailData() {
        return sportDetailData;
    }

    public void setSportDetailData(SportDetailData sportDetailData) {
        this.sportDetailData = sportDetailData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
