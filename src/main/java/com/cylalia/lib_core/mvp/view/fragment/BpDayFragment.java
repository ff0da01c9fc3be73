/*
 * Fills a blood pressure range page. The base class calls query with the range's first and last
 * day, which asks HealthDetailPresenter.queryBloodRange for the records, and each returned record
 * comes back through addRecord as one or more text rows.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.mvp.presenter.HealthDetailPresenter;
import com.cylalia.lib_core.tool.DateUtils;

/**
 * One page of BpDetailActivity: the blood pressure of the day, week, month or year (type 0 to 3)
 * holding date.
 */
public class BpDayFragment extends HealthRangeFragment {

    public static BpDayFragment newInstance(String date, int type) {
        return withRange(new BpDayFragment(), date, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bp_day;
    }

    @Override
    protected void query(String first, String last) {
        ((HealthDetailPresenter) presenter).queryBloodRange(first, last);
    }

    @Override
    protected void addRecord(Object item) {
        BloodData record = (BloodData) item;
        // A day-page record without details falls back to its single average row.
        if (type == 0 && record.getBloodDetails() != null) {
            for (BloodDetailData detail : record.getBloodDetails()) {
                addRow(DateUtils.formatTimestamp(detail.getTimestamp(), "HH:mm"), detail.getSBP(), detail.getDBP());
            }
        } else {
            addRow(record.getDateTimes(), record.getAvgSBP(), record.getAvgDBP());
        }
    }

    private void addRow(String when, int systolic, int diastolic) {
        // For example, 120 and 80 at 08:30 give "08:30  120/80" followed by the unit string.
        addRow(when + "  " + systolic + "/" + diastolic + " " + getString(R.string.blood_pressure_unit));
    }
}
