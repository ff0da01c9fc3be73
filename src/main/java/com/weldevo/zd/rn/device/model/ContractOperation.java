package com.weldevo.zd.rn.device.model;

import java.util.List;

/**
 * A contact change from JS: 0 save all, 1 add, 2 delete, 3 change.
 */
public class ContractOperation {

    private int operation;
    private List<Contract> list;

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public List<Contract> getList() {
        return list;
    }

    public void setList(List<Contract> list) {
        this.list = list;
    }
}
