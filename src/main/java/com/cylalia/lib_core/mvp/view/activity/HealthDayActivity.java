/*
 * Base for the per-day health detail screens. A subclass passes its title string and the ids of
 * its back and forward arrows, binds dateText, and implements queryDay to fetch one day's record.
 * initData takes the day from the date extra or uses today. Each arrow tap moves date by one day
 * and calls loadDay, which shows the date and queries it.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.mvp.presenter.HealthDetailPresenter;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.Date;

/**
 * A health detail screen of one day (yyyy-MM-dd, from the "date" extra; without one today). Its
 * arrows step a day back or forward, never past today.
 */
abstract class HealthDayActivity extends BaseBluetoothDataActivity {

    /**
     * The current day; the arrows change it and loadDay shows it.
     */
    protected String date;
    /**
     * Bound by the subclass; it must be set before loadDay first writes to it.
     */
    protected TextView dateText;
    private final int titleId;
    private final int preId;
    private final int nextId;

    /**
     * Package-private, so only subclasses in this package can supply the title and arrow ids.
     */
    HealthDayActivity(int titleId, int preId, int nextId) {
        this.titleId = titleId;
        this.preId = preId;
        this.nextId = nextId;
    }

    /** Asks the presenter for the day's record. */
    protected abstract void queryDay(String date);

    @Override
    protected BasePresenter createPresenter() {
        return new HealthDetailPresenter(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        findViewById(preId).setOnClickListener(this);
        findViewById(nextId).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle(getString(titleId));
        date = getIntent().getStringExtra("date");
        if (date == null) {
            date = DateUtils.formatDate(new Date());
        }
        loadDay();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == preId) {
            // Going back has no lower limit.
            date = DateUtils.addDays(-1, date);
            loadDay();
        } else if (id == nextId) {
            String next = DateUtils.addDays(1, date);
            // Compares day timestamps so the forward arrow stops at today: from today, next is
            // tomorrow, which is later than today, so a message is shown and date stays unchanged.
            if (DateUtils.dateToTimestamp(next) > DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()))) {
                showMessage(getString(R.string.tomorrow_no));
                return;
            }
            date = next;
            loadDay();
        }
    }

    protected void loadDay() {
        dateText.setText(date);
        queryDay(date);
    }
}
