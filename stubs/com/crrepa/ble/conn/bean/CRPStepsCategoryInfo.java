// Stand-in for the CRP BLE SDK (com.crrepa, not served): the steps of one day, by time slot.
package com.crrepa.ble.conn.bean;

import com.crrepa.ble.conn.type.CRPCategoryHistoryDay;
import java.util.List;

public class CRPStepsCategoryInfo {
    private CRPCategoryHistoryDay dateType;
    private List<Integer> stepsList;

    public CRPStepsCategoryInfo(CRPCategoryHistoryDay dateType, List<Integer> stepsList) {
        this.dateType = dateType;
        this.stepsList = stepsList;
    }

    public CRPCategoryHistoryDay getDateType() {
        return dateType;
    }

    public List<Integer> getStepsList() {
        return stepsList;
    }
}
