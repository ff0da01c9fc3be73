/*
 * Pairs a date string with a HealthOxygenDetailData and a flag; nothing here links the three, so
 * flag doesn't change when spo2Data is set or cleared.
 */
package com.cylalia.lib_core.bean.spo2;

import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;

public class Spo2Day {

    private String date;
    private boolean flag;
    private HealthOxygenDetailData spo2Data;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public HealthOxygenDetailData getSpo2Data() {
        return spo2Data;
    }

    public void setSpo2Data(HealthOxygenDetailData spo2Data) {
        this.spo2Data = spo2Data;
    }
}
