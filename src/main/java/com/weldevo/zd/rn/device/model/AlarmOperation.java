package com.weldevo.zd.rn.device.model;

import java.util.List;

/**
 * An alarm change from JS: 0 save all, 1 add, 2 delete, 3 change.
 */
public class AlarmOperation {

    private int operation;
    private List<Alarm> list;

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public List<Alarm> getList() {
        return list;
    }

    public void setList(List<Alarm> list) {
        this.list = list;
    }
}
