package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.mvp.presenter.HealthDetailPresenter;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * One page of a health detail screen: the records of the day, week, month or year (type 0 to 3)
 * holding date. The day page lists each reading, the other pages each day's averages.
 */
abstract class HealthRangeFragment extends BaseBluetoothDataFragment {

    protected String date;
    protected int type;
    private TextView dateText;
    private TextView emptyText;
    private LinearLayout listLayout;

    /**
     * The "date" and "type" keys must match the ones read in initViews.
     */
    static <F extends HealthRangeFragment> F withRange(F fragment, String date, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        fragment.type = type;
        return fragment;
    }

    /** Asks the presenter for the records of the first to the last day (yyyy-MM-dd). */
    protected abstract void query(String first, String last);

    /** Adds the rows of one record: its readings on the day page, its averages on the others. */
    protected abstract void addRecord(Object record);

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
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putString("date", date);
        }
        if (listLayout != null) {
            load();
        }
    }

    private void load() {
        String[] range = HealthRange.of(type, date);
        dateText.setText(range[0].equals(range[1]) ? range[0] : range[0] + " - " + range[1]);
        query(range[0], range[1]);
    }

    @Override
    public void showHealthList(List records) {
        listLayout.removeAllViews();
        emptyText.setVisibility(records == null || records.isEmpty() ? View.VISIBLE : View.GONE);
        if (records == null) {
            return;
        }
        for (Object record : records) {
            addRecord(record);
        }
    }

    protected void addRow(String text) {
        TextView row = new TextView(context);
        row.setText(text);
        listLayout.addView(row);
    }
}
