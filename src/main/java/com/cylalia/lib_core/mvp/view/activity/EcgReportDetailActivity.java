/*
 * Shows one ECG report. The intent's id and dateTimes are passed to the presenter's
 * queryFirstReport, and the result arrives in showEcgReport2. That callback fills the text views
 * and the waveform preview, which initEvent binds, and it is the only place they are used.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.mvp.presenter.EcgReportPresenter;
import com.cylalia.lib_core.widgets.EcgPreview;

import java.util.ArrayList;
import java.util.List;

import contract.EcgReportContract;
import mvp.contract.EcgReportView2;

/**
 * 心电检测报告详情页
 */
public class EcgReportDetailActivity extends BaseBluetoothDataActivity<EcgReportContract> implements EcgReportView2 {
    private TextView timeView;
    private TextView heightView;
    private TextView weightView;
    private TextView heartView;
    private TextView avgView;
    private EcgPreview ecgPreview;


    /**
     * Launch is delegated to AppNavigator with the report id and dateTimes.
     */
    public static void start(Context context, long id, String dateTimes) {
        AppNavigator.getInstance().startEcgReportDetail(context, id, dateTimes);
    }
    private List values = new ArrayList<>();

    private int lineWidth = 6;
    private int gridSpacing = 34;
    private int sampleCount = 350;
    private int padding = 10;

    @Override
    protected EcgReportContract createPresenter() {
        return new EcgReportPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_ecg_report_detail;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle(getString(StringResourceIds.ecg_detection));
        Intent intent = getIntent();
        // Without an intent, no query is made and the views keep their layout defaults; a missing
        // id defaults to 0.
        if (null != intent) {
            long id = intent.getLongExtra("id", 0);
            String dateTimes = intent.getStringExtra("dateTimes");
            presenter.queryFirstReport(id, dateTimes);
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        timeView = findViewById(ViewIds.detail_ecg_report_time);
        heightView = findViewById(ViewIds.detail_ecg_report_height);
        weightView = findViewById(ViewIds.detail_ecg_report_weight);
        heartView = findViewById(ViewIds.detail_ecg_report_heart);
        avgView = (TextView) findViewById(ViewIds.tv_title_avg_value);
        ecgPreview = (EcgPreview) findViewById(ViewIds.ep_ecg);
        ecgPreview.setTouch(true);
    }

    @Override
    public void showEcgLoading() {
    }

    @Override
    public void showHealthEmptyState() {

    }

    @Override
    public void showEcgReport2(EcgReportData data) {
        // Only the text before the first space of dateTimes is shown, so a value like "day time"
        // displays as "day".
        timeView.setText(data.getDateTimes().split(" ")[0]);
        heightView.setText(String.valueOf(data.getHeight()));
        weightView.setText(String.valueOf(data.getWeight()));
        heartView.setText(String.valueOf(data.getAvgHeart()));
        // The average heart value is shown in both heartView and the title's average label.
        avgView.setText(String.valueOf(data.getAvgHeart()));
        // details must be comma-separated integers: "12,-3,40" becomes [12, -3, 40], and any other
        // token makes parseInt throw.
        String[] split = data.getDetails().split(",");
        List points = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            points.add(Integer.parseInt(split[i]));
        }
        ecgPreview.setData(points, 25);
    }

    @Override
    public void saveEcgReport(EcgReportData report) {

    }

    @Override
    public void showEcgList(List data) {

    }
}
