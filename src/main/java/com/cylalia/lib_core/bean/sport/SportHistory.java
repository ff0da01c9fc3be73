/*
 * Summarises one month of sport: calc, distance, duration and times totals, the detail records
 * behind them, and a fold state. The totals are stored, not summed from sportDetailDatas, so they
 * agree with the records only if callers set both together.
 */
package com.cylalia.lib_core.bean.sport;

import java.util.List;

public class SportHistory {

    private double calc;
    private double distance;
    private int duration;
    /**
     * A long, while SportListAdapterBean keeps its month as an int.
     */
    private long month;
    /**
     * A raw List, so its element type isn't checked and readers must cast each element.
     */
    private List sportDetailDatas;
    private int times;
    /** Whether the month's record list is folded away in the history list. */
    private boolean close;

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public double getCalc() {
        return calc;
    }

    public void setCalc(double calc) {
        this.calc = calc;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getMonth() {
        return month;
    }

    public void setMonth(long month) {
        this.month = month;
    }

    public List getSportDetailDatas() {
        return sportDetailDatas;
    }

    public void setSportDetailDatas(List sportDetailDatas) {
        this.sportDetailDatas = sportDetailDatas;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
