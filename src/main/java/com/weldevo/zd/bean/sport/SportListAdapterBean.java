/*
 * Holds one row for a sport list: an int type, a month as a long, and either a distance or a
 * SportDetailData record, depending on which constructor builds it. There is no no-argument
 * constructor, so every instance gets its type and month up front.
 */
package com.weldevo.zd.bean.sport;

import com.weldevo.zd.bean.dao.SportDetailData;

public class SportListAdapterBean {
    private int type;
    private double distance;
    private long month;
    private SportDetailData sportDetailData;
    
    /**
     * This form leaves sportDetailData null.
     */
    public SportListAdapterBean(int type, double distance, long month) {
        this.type = type;
        this.distance = distance;
        this.month = month;
    }
    
    /**
     * This form leaves distance at 0.0, so distance alone cannot tell these rows apart from rows
     * that really have a zero distance.
     */
    public SportListAdapterBean(int type, long month, SportDetailData sportDetailData) {
        this.month = month;
        this.type = type;
        this.sportDetailData = sportDetailData;
    }
    
    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public double getDistance() {
        return distance;
    }
    
    public void setDistance(double distance) {
        this.distance = distance;
    }
    
    public SportDetailData getSportDetailData() {
        return sportDetailData;
    }
    
    public void setSportDetailData(SportDetailData sportDetailData) {
        this.sportDetailData = sportDetailData;
    }
    
    public long getMonth() {
        return month;
    }
    
    /**
     * Takes an int and widens it into the long field, so month values outside the int range can
     * only come in through the constructors.
     */
    public void setMonth(int month) {
        this.month = month;
    }
    
    @Override
    public String toString() {
        return "SportListAdapterBean{" + "type=" + type + ", distance=" + distance + ", month=" + month
            + ", sportDetailData=" + sportDetailData + '}';
    }
}
