/*
 * Shows the discover headline, the summary of the current health report and a list of saved
 * reports. initData shows the headline passed to start, asks the presenter for the current report
 * and requests the first page of 20 saved reports. showReport fills the summary and requests that
 * page again. showHealthList turns each raw item into HealthReportData through a Gson round trip
 * and renders one row per report: its record date-time, then its summary.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import app.res.ViewIds;

import com.google.gson.Gson;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.health.HealthReportData;
import com.cylalia.lib_core.mvp.presenter.HealthReportPresenter;
import com.cylalia.lib_core.tool.DateUtils;

import contract.HealthReportView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The discover home's health reading: its headline, then the health report of the last 30 days
 * (HealthReportPresenter builds it from the stored records and saves it on the server) and the
 * reports saved before.
 */
public class HealthIntroduceActivity extends DiscoverDetailActivity<HealthReportPresenter> implements HealthReportView {

    public static void start(Context context, String headLine) {
        open(context, HealthIntroduceActivity.class, headLine);
    }

    @Override
    protected HealthReportPresenter createPresenter() {
        return new HealthReportPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The headline given to start is read back as a String and shown without a list.
        show(readData(String.class), null);
        presenter.getData();
        presenter.query(1, 20);
    }

    private String summary(HealthReportData report) {
        // Shared by the summary text and every list row. The average sleep time is divided by 60
        // before it is formatted.
        return getString(R.string.health_report_summary, report.getAvgHeart(), report.getMinHeart(),
                report.getMaxHeart(), report.getAvgSbp(), report.getAvgDbp(), report.getAvgOxygen(),
                report.getAvgSleepTime() / 60);
    }

    @Override
    public void showReport(HealthReportData report) {
        ((TextView) findViewById(ViewIds.tv_content)).setText(summary(report));
        // Requests the saved list again after each report, so the list is fetched once more after
        // the summary arrives.
        presenter.query(1, 20);
    }

    @Override
    public void showNoData() {
        ((TextView) findViewById(ViewIds.tv_content)).setText(R.string.health_report_no_data);
    }

    @Override
    public void showHealthPage(List<Object> list, boolean full, String maxTimes, String times, int totalCount) {
        // The paging values are ignored; only the items of the page are shown.
        showHealthList(list);
    }

    @Override
    public void showHealthList(List<Object> list) {
        List<String> rows = new ArrayList<>();
        Gson gson = new Gson();
        // A null list shows as an empty list.
        for (Object item : list == null ? new ArrayList<>() : list) {
            // Items arrive as untyped objects; serialising each one and parsing it again converts
            // it into HealthReportData.
            HealthReportData report = gson.fromJson(gson.toJson(item), HealthReportData.class);
            rows.add(DateUtils.formatDateTime(new Date(report.getRecordTime())) + "\n" + summary(report));
        }
        showList(rows, null);
    }

    @Override
    public void showHealthError() {
        showMessage(getString(R.string.string_network_anomaly));
    }

    @Override
    public void showSaveError() {
        showMessage(getString(R.string.string_network_anomaly));
    }
}
