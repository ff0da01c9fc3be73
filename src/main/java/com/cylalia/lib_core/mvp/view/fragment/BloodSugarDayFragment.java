package com.cylalia.lib_core.mvp.view.fragment;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import com.cylalia.lib_core.mvp.presenter.HealthDetailPresenter;
import com.cylalia.lib_core.tool.DateUtils;

/**
 * One page of BloodSugarDetailActivity: the blood sugar of the day, week, month or year (type 0 to
 * 3) holding date.
 */
public class BloodSugarDayFragment extends HealthRangeFragment {

    public static BloodSugarDayFragment newInstance(String date, int type) {
        return withRange(new BloodSugarDayFragment(), date, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blood_sugar_day;
    }

    @Override
    protected void query(String first, String last) {
        ((HealthDetailPresenter) presenter).queryGlucoseRange(first, last);
    }

    @Override
    protected void addRecord(Object item) {
        GlucoseData record = (GlucoseData) item;
        if (type == 0 && record.getGlucoseDetailDataList() != null) {
            for (GlucoseDetailData detail : record.getGlucoseDetailDataList()) {
                addRow(DateUtils.formatTimestamp(detail.getTimestamp(), "HH:mm"), detail.getGlucose());
            }
        } else {
            addRow(record.getDateTimes(), record.getAvgGlucose());
        }
    }

    /**
     * Stored in tenths of a mmol/L, as the health home shows them.
     */
    private void addRow(String when, int glucose) {
        addRow(when + "  " + (glucose / 10f) + " " + getString(R.string.blood_sugar_unit));
    }
}
