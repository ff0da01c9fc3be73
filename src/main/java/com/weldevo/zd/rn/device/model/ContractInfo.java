package com.weldevo.zd.rn.device.model;

import java.util.List;

/**
 * The stored watch contacts and how many the watch holds.
 */
public class ContractInfo {

    private int maxCount;
    private List<Contract> list;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public List<Contract> getList() {
        return list;
    }

    public void setList(List<Contract> list) {
        this.list = list;
    }
}
