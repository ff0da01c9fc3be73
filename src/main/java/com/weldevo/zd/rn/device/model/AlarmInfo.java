package com.weldevo.zd.rn.device.model;

import java.util.List;

/**
 * The stored alarms and how many the watch holds.
 */
public class AlarmInfo {

    private int maxCount;
    private List<Alarm> list;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public List<Alarm> getList() {
        return list;
    }

    public void setList(List<Alarm> list) {
        this.list = list;
    }
}
