package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.mvp.presenter.HealthDetailPresenter;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * One page of BpDetailActivity: the blood pressure of the day, week, month or year (type 0 to 3)
 * holding date. The day page lists each reading, the other pages each day's averages.
 */
public class BpDayFragment extends BaseBluetoothDataFragment {

    private String date;
    private int type;
    private TextView dateText;
    private TextView emptyText;
    private LinearLayout listLayout;

    /**
     * The "date" and "type" keys must match the ones read in initViews.
     */
    public static BpDayFragment newInstance(String date, int type) {
        BpDayFragment fragment = new BpDayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bp_day;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return new HealthDetailPresenter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            date = bundle.getString("date");
            type = bundle.getInt("type", 0);
        }
        if (date == null) {
            date = DateUtils.formatDate(new Date());
        }
        dateText = rootView.findViewById(R.id.health_range_date);
        emptyText = rootView.findViewById(R.id.health_range_empty);
        listLayout = rootView.findViewById(R.id.health_range_list);
    }

    @Override
    protected void initData() {
        load();
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void onFragmentHidden() {
    }

    /**
     * step is the range type of the page that chose date: that page keeps its place, every other
     * page moves to the period holding date.
     */
    public void refresh(int step, String date) {
        if (step == type || date == null) {
            return;
        }
        this.date = date;
        if (listLayout != null) {
            load();
        }
    }

    private void load() {
        String[] range = HealthRange.of(type, date);
        dateText.setText(range[0].equals(range[1]) ? range[0] : range[0] + " - " + range[1]);
        ((HealthDetailPresenter) presenter).queryBloodRange(range[0], range[1]);
    }

    @Override
    public void showHealthList(List records) {
        listLayout.removeAllViews();
        emptyText.setVisibility(records == null || records.isEmpty() ? View.VISIBLE : View.GONE);
        if (records == null) {
            return;
        }
        for (Object item : records) {
            BloodData record = (BloodData) item;
            if (type == 0 && record.getBloodDetails() != null) {
                for (BloodDetailData detail : record.getBloodDetails()) {
                    addRow(DateUtils.formatTimestamp(detail.getTimestamp(), "HH:mm"), detail.getSBP(), detail.getDBP());
                }
            } else {
                addRow(record.getDateTimes(), record.getAvgSBP(), record.getAvgDBP());
            }
        }
    }

    private void addRow(String when, int systolic, int diastolic) {
        TextView row = new TextView(context);
        row.setText(when + "  " + systolic + "/" + diastolic + " " + getString(R.string.blood_pressure_unit));
        listLayout.addView(row);
    }
}
