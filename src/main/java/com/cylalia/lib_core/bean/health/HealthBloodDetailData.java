/*
 * Carries one detail record for charting: a count, a date string, two whole-number averages and
 * two lists of ColumnChartView.ValueBean points, one for the SBP series and one for the DBP
 * series. It only holds data, with a getter and setter per field, and nothing ties the averages to
 * the lists.
 */
package com.cylalia.lib_core.bean.health;

import com.cylalia.lib_core.widgets.ColumnChartView;

import java.util.List;

public class HealthBloodDetailData {

    private int count;
    private String date;
    private int avgSBP;
    private int avgDBP;
    /**
     * The list setters keep the caller's own list, not a copy, so later changes to that list show
     * through the getters; both lists stay null until set.
     */
    private List<ColumnChartView.ValueBean> sbpData;
    private List<ColumnChartView.ValueBean> dbpData;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAvgSBP() {
        return avgSBP;
    }

    public void setAvgSBP(int avgSBP) {
        this.avgSBP = avgSBP;
    }

    public int getAvgDBP() {
        return avgDBP;
    }

    public void setAvgDBP(int avgDBP) {
        this.avgDBP = avgDBP;
    }

    public List<ColumnChartView.ValueBean> getSbpData() {
        return sbpData;
    }

    public void setSbpData(List<ColumnChartView.ValueBean> sbpData) {
        this.sbpData = sbpData;
    }

    public List<ColumnChartView.ValueBean> getDbpData() {
        return dbpData;
    }

    public void setDbpData(List<ColumnChartView.ValueBean> dbpData) {
        this.dbpData = dbpData;
    }
}
