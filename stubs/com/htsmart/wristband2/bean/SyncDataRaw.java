// Stand-in for the htsmart wristband2 SDK (not served): one kind of the records a wristband hands
// over in a sync, with the configuration it recorded them under. Data types: 1 steps, 2 sleep,
// 3 heart rate, 4 SpO2, 5 blood pressure, 7 ECG, 16 sport, -1 today's total.
package com.htsmart.wristband2.bean;

import java.util.List;

import wristband.WristbandConfig;

public class SyncDataRaw {
    private final int dataType;
    private final List<?> datas;
    private final WristbandConfig config;

    public SyncDataRaw(int dataType, List<?> datas, WristbandConfig config) {
        this.dataType = dataType;
        this.datas = datas;
        this.config = config;
    }

    public int getDataType() {
        return dataType;
    }

    public List<?> getDatas() {
        return datas;
    }

    public WristbandConfig getConfig() {
        return config;
    }
}
