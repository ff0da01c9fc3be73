/*
 * Holds one detail record for charting: an oxygen value, a count, an average, a maximum and a
 * minimum as ints, two date strings and a list of ColumnChartView.ValueBean points. Each field has
 * its own getter and setter. Nothing here works out the average, maximum or minimum from the list,
 * so they agree with the data only if the caller sets them together.
 */
package com.cylalia.lib_core.bean.health;

import com.cylalia.lib_core.widgets.ColumnChartView;

import java.util.List;

public class HealthOxygenDetailData {

    private int oxygen;
    private int count;
    private int avgOxygen;
    /**
     * dateTimes sits beside date with no link between them, and each is set on its own.
     */
    private String dateTimes;
    private int maxOxygen;
    private int minOxygen;
    private String date;
    private List<ColumnChartView.ValueBean> data;

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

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

    public int getOxygen() {
        return oxygen;
    }

    public int getAvgOxygen() {
        return avgOxygen;
    }

    public void setAvgOxygen(int avgOxygen) {
        this.avgOxygen = avgOxygen;
    }

    public int getMaxOxygen() {
        return maxOxygen;
    }

    public void setMaxOxygen(int maxOxygen) {
        this.maxOxygen = maxOxygen;
    }

    public int getMinOxygen() {
        return minOxygen;
    }

    public void setMinOxygen(int minOxygen) {
        this.minOxygen = minOxygen;
    }

    public void setOxygen(int oxygen) {
        this.oxygen = oxygen;
    }

    public List<ColumnChartView.ValueBean> getData() {
        return data;
    }

    /**
     * Stores the given list reference, not a copy, and accepts null.
     */
    public void setData(List<ColumnChartView.ValueBean> data) {
        this.data = data;
    }

    /**
     * dateTimes is left out of this text, so two objects that differ only in that field print the
     * same.
     */
    @Override
    public String toString() {
        return "HealthOxygenDetailData{" +
            "oxygen=" + oxygen +
            ", count=" + count +
            ", avgOxygen=" + avgOxygen +
            ", maxOxygen=" + maxOxygen +
            ", minOxygen=" + minOxygen +
            ", date='" + date + '\'' +
            ", data=" + data +
            '}';
    }
}
